/*
 * Response page of withdrawal orders with a has-next flag and a next cursor; absent fields leave
 * the list and cursor null and hasNext false.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

class CashOutOrderResponseBean {
    //订单列表
    @SerializedName("cash_out_orders")
    var cashOutOrders: MutableList<CashOutOrder>? = null

    //是否有更多
    @SerializedName("has_next")
    var hasNext: Boolean = false

    //下一个id
    @SerializedName("next_cursor")
    var nextCursor: Long? = null

    override fun toString(): String {
        return "CashOutOrderResponseBean(cashOutOrders=$cashOutOrders, hasNext=$hasNext, nextCursor=$nextCursor)"
    }
}
