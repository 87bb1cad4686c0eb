package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

/**
 * 验证提现接口实体
 */
class CheckWithdrawRequestBean: BaseRequestBean() {
    /** 选中的档位id */
    @SerializedName("cash_out_id")
    var cashOutId = 0

    /** 默认cc */
    @SerializedName("coin_code")
    var coinCode:String? = null

    /** 当天提现次数（非新人） */
    @SerializedName("partner")
    var partner = 0
}
