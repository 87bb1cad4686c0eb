/*
 * Mission settings read by Gson, where each field keeps its default of 1 or 0 when its key is
 * missing.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

/**
 * 任务
 */
class IdiomMissionConfig : BaseIdiomConfig() {

  @SerializedName("exist_coin")
  var existCoin: Int = 1

  @SerializedName("accessible_coin")
  var accessibleCoin: Int = 1

  @SerializedName("accessible_cash")
  var accessibleCash: Int = 1

  @SerializedName("mission_type")
  var missionType: Int = 1

  @SerializedName("round_times")
  var roundTimes: Int = 1

  //算人气
  @SerializedName("person_level")
  var personLevel: Int = 0

  //算建筑
  @SerializedName("building_level")
  var buildingLevel: Int = 0

  /**
   * rewardType comes from BaseIdiomConfig. Type 2 returns the cash amount, while 1 and any unknown
   * type return the coin amount.
   */
  val rewardCoin: Int
    get() = when (rewardType) {
      1 -> accessibleCoin
      2 -> accessibleCash
      else -> accessibleCoin
    }

  override fun toString(): String {
    return "IdiomMissionConfig(existCoin=$existCoin, accessibleCoin=$accessibleCoin, accessibleCash=$accessibleCash, missionType=$missionType, roundTimes=$roundTimes, personLevel=$personLevel, buildingLevel=$buildingLevel) ${super.toString()}"
  }

}
