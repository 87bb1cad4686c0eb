/*
 * Request body carrying a transaction id, with its endpoint path kept as a constant.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

class CoinOptRequestBean : BaseRequestBean() {
    companion object {
        const val REQUEST_PATH = "/ISO1880203"
    }

    /**
     * Sent as tran_id.
     */
    @SerializedName("tran_id")
    var orderId: String? = null
}
