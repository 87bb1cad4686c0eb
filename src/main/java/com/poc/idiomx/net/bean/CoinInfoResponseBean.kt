/*
 * Gson-mapped result whose only content is the coins_info list.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

/**
 * 实现功能描述：币种接口实体
 */
class CoinInfoResponseBean {
    /**
     * Stays null when the key is absent.
     */
    @SerializedName("coins_info")
    var coinInfoList: MutableList<CoinInfo>? = null
}
