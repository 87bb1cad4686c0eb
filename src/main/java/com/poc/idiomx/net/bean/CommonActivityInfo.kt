package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

/**
 * 实现功能描述：通用活动响应实体类 具体信息
 */
class CommonActivityInfo {

    /** 活动类型 */
    @SerializedName("activity_type")
    var activityType: String? = null

    /** 1： 已领取  0： 未领取  -1： 过了领取时间 */
    @SerializedName("join_amount")
    var joinAmount: Int = 0

}
