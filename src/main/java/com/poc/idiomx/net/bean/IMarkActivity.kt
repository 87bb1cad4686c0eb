/*
 * Contract for marking an activity joined, setting join counts per position and reporting the
 * activity type name.
 */
package com.poc.idiomx.net.bean

interface IMarkActivity {

    /**
     * 标记参加活动
     */
    fun markActivityJoin()

    /**
     * 初始化活动参加次数
     */
    fun initActivityJoinAmount(position: Int)

    /**
     * 获取当前活动的名称
     */
    fun getActivityTypeName(activityTypeName: String? = null): String?


}
