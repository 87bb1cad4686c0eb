/*
 * Both getters return the stored value plus one, so a missing key reads as 1.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

class LevelResponseBean {
  /**
   * 人气
   */
  @SerializedName("person_level")
  var personLevel: Int = 0
    get() = field + 1

  /**
   * 建筑物
   */
  @SerializedName("building_level")
  var buildingLevel: Int = 0
    get() = field + 1
    
}
