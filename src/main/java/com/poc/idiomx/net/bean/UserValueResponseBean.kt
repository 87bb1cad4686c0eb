/*
 * Response values for level_x, level_y and cpa, each 0 when the key is missing.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

class UserValueResponseBean {
    @SerializedName("level_x_value")
    var levelXValue:Float = 0f
    @SerializedName("level_y_value")
    var levelYValue:Float = 0f
    var cpa:Float = 0f
}
