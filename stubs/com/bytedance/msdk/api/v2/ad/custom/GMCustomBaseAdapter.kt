// Stand-in for the GroMore ad SDK (com.bytedance.msdk), not served by any registry: the base of the
// custom network adapters. It records what the adapter reports about its load (success with an
// optional bid price, or the error) for the mediation to read.
package com.bytedance.msdk.api.v2.ad.custom

abstract class GMCustomBaseAdapter {
    var isLoadSuccess = false
        private set
    var bidPrice: Double? = null
        private set
    var loadError: GMCustomAdError? = null
        private set

    open fun isReady(): Boolean = isLoadSuccess

    open fun receiveBidResult(win: Boolean, winnerPrice: Double, loseReason: Int, extra: Map<String, Any>?) {}

    fun callLoadSuccess() {
        isLoadSuccess = true
        loadError = null
    }

    fun callLoadSuccess(price: Double) {
        bidPrice = price
        callLoadSuccess()
    }

    fun callLoadFail(error: GMCustomAdError) {
        isLoadSuccess = false
        loadError = error
    }
}
