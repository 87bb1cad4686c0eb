// Stand-in for the maker's ad SDK (com.cs.bd, the parts missing from the tree), not served by any
// registry: a loaded GDT ad and the listener its events go to.
package com.cs.bd.ad.sdk.adsrc.gdt

import com.cs.bd.ad.behavior.AdCallbacks

class GdtAdWrapper(val adObject: Any?) {
    var listener: AdCallbacks.AdListener? = null
        private set

    fun bindListener(listener: AdCallbacks.AdListener?) {
        this.listener = listener
    }
}
