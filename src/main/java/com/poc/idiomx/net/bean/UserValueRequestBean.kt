/*
 * Request carrying the product id, read from an integer resource each time an instance is built,
 * plus two level strings that default to empty.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName
import com.dorrofen.shenbi.R
import com.poc.idiomx.AppHolder

class UserValueRequestBean: BaseRequestBean() {
    @SerializedName("prod_id")
    var productId = AppHolder.getContext().getResources().getInteger(R.integer.product_id_19).toString()
    @SerializedName("level_x")
    var levelX: String = ""
    @SerializedName("level_y")
    var levelY: String = ""
}
