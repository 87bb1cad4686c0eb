/*
 * Ad holder that, when constructed, installs a filter accepting every ad and the pass-through
 * number wrapper.
 */
package com.poc.idiomx.ad

import android.content.Context
import com.cs.bd.ad.manager.extend.BaseAdHolder

open class IdiomAdManager(context: Context, position: Int, isDebug: Boolean) :
    BaseAdHolder(context, position, isDebug) {

    init {
        itemBean = DefaultAdFilter()
        sdkWrapper = AdNumberProvider()
    }
}
