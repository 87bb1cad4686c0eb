/*
 * Gson-mapped response listing CommonActivityInfo entries; null when activity_infos is absent.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

/**
 * 实现功能描述：CommonActivityInfo 请求结果
 */
class CommonActivityInfoResponseBean {

    @SerializedName("activity_infos")
    var activityInfos: MutableList<CommonActivityInfo>? = null

}
