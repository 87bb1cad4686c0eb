/*
 * Sends the increases of both levels, each zero unless set.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

class LevelSyncRequestBean : BaseRequestBean() {

  @SerializedName("person_level_incr")
  var personLevelIncrease: Int = 0

  @SerializedName("building_level_incr")
  var buildingLevelIncrease: Int = 0
}
