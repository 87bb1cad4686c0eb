/*
 * Withdrawal order record mapped by Gson, with the id, account and amount held as strings, a
 * numeric state, and creation and arrival times.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CashOutOrder : Serializable {

    @SerializedName("withdraw_tran_id")
    var withdrawTranId = ""

    @SerializedName("withdrawal_account")
    var withdrawalAccount = ""

    /**
     * The amount stays a string as received, and a missing field leaves an empty string, not zero.
     */
    @SerializedName("cash_amount")
    var cashAmount = ""

    /** （0:审核中，1.审核成功 2.审核失败 3.提现中 4.提现成功 5.提现失败）*/
    @SerializedName("state")
    var state = 0

    @SerializedName("biz_msg")
    var bizMsg = ""

    @SerializedName("create_time")
    var createTime = 0L

    /**
     * Unlike createTime, this is nullable, so an order with no arrival time keeps null rather than
     * 0.
     */
    @SerializedName("arrival_time")
    var arrivalTime: Long? = null

    @SerializedName("partner")
    var partner = 0

    @SerializedName("coin_code")
    var coinCode = ""

    /**
     * Embeds the state legend text next to the state value in the log string.
     */
    override fun toString(): String {
        return "CashOutOrder(提现订单号 withdrawTranId='$withdrawTranId', " +
                "提现账号 withdrawalAccount='$withdrawalAccount', " +
                "cashAmount='$cashAmount'," +
                "（0:审核中，1.审核成功 2.审核失败 3.提现中 4.提现成功 5.提现失败）state=$state, " +
                "bizMsg='$bizMsg', " +
                "createTime=$createTime, " +
                "arrivalTime=$arrivalTime, " +
                "partner=$partner, " +
                "coinCode='$coinCode')"
    }
}
