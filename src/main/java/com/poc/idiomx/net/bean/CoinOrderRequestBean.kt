/*
 * Request body for a coin operation, written under the snake_case keys below.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

class CoinOrderRequestBean: BaseRequestBean() {

    @SerializedName("description")
    var desc:String? = null
    @SerializedName("opt_coin")
    var optCoin:Int = 0
    @SerializedName("coin_code")
    var coinCode:String? = null
    /**
     * Unlike optCoin, nullable and left null until a caller sets it.
     */
    @SerializedName("opt_type")
    var optType:Int? = null


}
