/*
 * Syncs today's reward, with draw left null unless set.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

class RegressionSyncRequestBean : BaseRequestBean() {
  @SerializedName("today_reward")
  var toDayReward: Int = 0

  @SerializedName("draw")
  var draw: Int? = null
}
