package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

/**
 * 币种余额：coinCode 为 "coin"（金币）或 "cash"（现金）
 */
class CoinInfo {
    @SerializedName("coin_code")
    var coinCode: String? = null

    /**
     * 当前可用数量
     */
    @SerializedName("existing_coin")
    var existingCoin: Int = 0

    /**
     * 累计获得数量
     */
    @SerializedName("total_coin")
    var totalCoin: Int = 0

    override fun toString(): String {
        return "CoinInfo(coinCode=$coinCode, existingCoin=$existingCoin, totalCoin=$totalCoin)"
    }
}
