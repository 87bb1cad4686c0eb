/*
 * Carries the ink count that arrives under the physical_strength key.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

class InkResponseBean {

  @SerializedName("physical_strength")
  var inkNum = 0

}
