package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

/**
 * 实现功能描述：消耗大字坎
 *
 */
class ConsumeInkRequestBean : BaseRequestBean() {

    /** 具体消耗数量 */
    @SerializedName("cost")
    var num = 1


}
