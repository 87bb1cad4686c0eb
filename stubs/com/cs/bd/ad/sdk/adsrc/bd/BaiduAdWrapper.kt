// Stand-in for the maker's ad SDK (com.cs.bd, the parts missing from the tree), not served by any
// registry: a loaded Baidu ad and the listener its events go to.
package com.cs.bd.ad.sdk.adsrc.bd

import com.cs.bd.ad.behavior.AdCallbacks

class BaiduAdWrapper(val adObject: Any?) {
    var listener: AdCallbacks.AdListener? = null
        private set

    fun attachListener(listener: AdCallbacks.AdListener?) {
        this.listener = listener
    }
}
