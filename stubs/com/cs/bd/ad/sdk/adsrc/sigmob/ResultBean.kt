// Stand-in for the maker's ad SDK (com.cs.bd, the parts missing from the tree), not served by any
// registry: a Sigmob load result, the ad and the listener its events go to.
package com.cs.bd.ad.sdk.adsrc.sigmob

import com.cs.bd.ad.behavior.AdCallbacks

class ResultBean(private val ad: Any?) {
    private var listener: AdCallbacks.AdListener? = null

    fun getAd(): Any? = ad

    fun getAdListener(): AdCallbacks.AdListener? = listener

    fun setAdListener(listener: AdCallbacks.AdListener?) {
        this.listener = listener
    }
}
