/*
 * Gson request body listing biz filters, each pairing a biz code with a filter id, alongside the
 * inherited device.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

class AbCustomRequestBean : BaseRequestBean() {
    @SerializedName("biz_filters")
    var bizFilter: MutableList<BizFilter> = mutableListOf()
    class BizFilter {
        @SerializedName("biz_code")
        var bizCode: Int = 0

        @SerializedName("filter_id")
        var filterId: Int = 0
    }
}
