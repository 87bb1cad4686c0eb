package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

//提现订单列表请求bean
class CashOutOrderRequestBean : BaseRequestBean() {

    //获取提现记录条数
    @SerializedName("size")
    var size: Int? = null

    //订单id游标
    @SerializedName("start_id")
    var startId: Long? = null

    //订单状态
    @SerializedName("state")
    var state: Int? = null
}
