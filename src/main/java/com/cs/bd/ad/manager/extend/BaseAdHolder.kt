/*
 * Base holder for one ad source. It records the source id and enabled flag, and keeps the context
 * only through a WeakReference, set from the constructor by attachContext, which subclasses may
 * override.
 */
package com.cs.bd.ad.manager.extend

import android.content.Context
import android.view.ViewGroup
import java.lang.ref.WeakReference

abstract class BaseAdHolder(context: Context,
                            val adSourceId: Int,
                            val enabled: Boolean,
) {

    /**
     * Set only by attachContext. get() may return null once the context has been
     * garbage-collected, so callers must handle a missing context.
     */
    var contextRef: WeakReference<Context>? = null
        private set
    var index = 0
        private set
    var state = 1
        private set
    var loadedCount = 0
    var priority = 0
        private set

    var container: ViewGroup? = null

    var retryCount = 0
        private set
    var itemBean: AdFilter? = null
    var sdkWrapper: SdkWrapper? = null
    var adListener: Placeholder? = null
        private set
    private var tag = ""

    init {
        attachContext(context)
    }

    protected open fun attachContext(context: Context) {
        contextRef = WeakReference(context)
    }

    class Placeholder
}
