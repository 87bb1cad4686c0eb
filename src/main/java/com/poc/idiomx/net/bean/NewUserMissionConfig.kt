/*
 * New-user mission settings read by Gson, with the defaults shown used when keys are missing.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

/**
 * 新手任务配置
 */
class NewUserMissionConfig {
  /**
   * 通过次数
   */
  @SerializedName("user_join_times")
  var userJoinTimes = 0

  /**
   * 读条间隔
   */
  @SerializedName("read_time")
  var readTime = 8

  /**
   * 新手任务奖励
   */
  @SerializedName("new_user_mission_coin")
  var newCoin = 2000

  @SerializedName("inspire_min")
  var inspireMin = 300

  @SerializedName("inspire_max")
  var inspireMax = 500

  fun obtainCoin() : Int{
    // Picks a random integer from inspireMin to inspireMax inclusive, 300 to 500 by default. If
    // min exceeds max, the range is empty and random() throws.
    return inspireMin.rangeTo(inspireMax).random()
  }

  val isCompletedNewTask : Boolean get() {
    return userJoinTimes >= 1
  }
  companion object {
    /**
     * Draws from the same 300 to 500 range without needing an instance.
     */
    fun obtainDefaultCoin() : Int {
      return 300.rangeTo(500).random()
    }
  }
}
