/*
 * Red packet settings for passing a level, read by Gson.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

/**
 * 关卡红包配置请求返回
 */
class RedPackageConfigBean {

  @SerializedName("remain_times")
  var remainTimes = 0

  /**
   * 关卡通过后红包最小值
   */
  @SerializedName("min_coin")
  var minCoin = 300

  /**
   * 关卡通过后红包最大值
   */
  @SerializedName("max_coin")
  var maxCoin = 500

  fun obtainCoin() : Int{
    // Inclusive random draw, for example 300 to 500 by default. An empty range throws when min
    // exceeds max.
    return minCoin.rangeTo(maxCoin).random()
  }

  companion object {
    fun obtainDefaultCoin() : Int {
      // Draws from the same range as the field defaults without an instance.
      return 300.rangeTo(500).random()
    }
  }
}
