package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

/**
 * 回归刺激返回
 */
class RegressionRewardResponseBean {
  /**
   * 今日金币
   */
  @SerializedName("today_reward")
  var todayReward: Int? = null

  /**
   * 昨日金币
   */
  @SerializedName("yesterday_reward")
  var yesterdayReward: Int? = null

  /**
   * 是否能抽奖
   */
  @SerializedName("draw")
  var draw: Int? = null
}
