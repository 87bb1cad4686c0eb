/*
 * Gson bean for one floating-window rule made of period, interval and reward, each defaulting to 0
 * and sorted by period, lowest first.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

/**
 * 悬浮窗 配置条件
 */
open class FloatWindowConfigsBean: Comparable<FloatWindowConfigsBean> {

    @SerializedName("period")
    var period: Int = 0


    @SerializedName("time_interval")
    var periodTimeInterval: Int = 0


    @SerializedName("reward")
    var reward: Int = 0

    override fun compareTo(other: FloatWindowConfigsBean): Int {
        return period.compareTo(other.period)
    }
}
