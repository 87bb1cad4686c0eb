/*
 * Request body sending activity types and timing types as string arrays.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

/**
 * 实现功能描述：Common活动协议类
 */
class CommonActivityRequestBean : BaseRequestBean() {
    /**
     * Both lists start null until a caller fills them.
     */
    @SerializedName("activity_types")
    var activityTypeList: MutableList<String>? = null

    @SerializedName("timing_types")
    var timingTypeList: MutableList<String>? = null
}
