// Stand-in for the maker's ad SDK (com.cs.bd, the parts missing from the tree), not served by any
// registry: one ad request (module id, listener, load condition, filter and the slots offered),
// built by the app's AdMaker and handed to AdReporter.report.
package com.cs.bd.ad.params

import android.content.Context
import com.bytedance.msdk.api.v2.GMAdConfig
import com.cs.bd.ad.behavior.AdCallbacks
import com.cs.bd.ad.behavior.filter.AdResultChecker
import com.cs.bd.ad.express.AdSlotWrapper
import com.cs.bd.ad.express.ExpressConfig
import com.cs.bd.ad.express.ExpressSlots

class AdSdkParam private constructor(b: Builder) {
    @JvmField val context: Context = b.context
    @JvmField var adListener: AdCallbacks.AdListener = b.listener
    @JvmField val msdkSlots: ExpressSlots = b.expressSlots ?: ExpressSlots()
    val moduleId: Int = b.moduleId
    val tabCategory: String? = b.tabCategory
    val loadCondition: AdCallbacks.LoadCondition? = b.loadCondition
    val adFilter: AdResultChecker? = b.adFilter
    val adCount: Int = b.adCount
    val isAutoPlay: Boolean = b.autoPlay
    val isShowNotify: Boolean = b.showNotify
    val isSupportDeepLink: Boolean = b.supportDeepLink
    val isClosable: Boolean = b.closable
    val channel: String? = b.channel
    val requestConfig: AdRequestConfig? = b.requestConfig
    val expressConfig: ExpressConfig? = b.expressConfig
    val slotWrapper: AdSlotWrapper? = b.slotWrapper
    val level: Int = b.level
    val extra: Any? = b.extra

    /** A GroMore init config of the request's own; the app initializes GroMore itself and sets none. */
    val msdkConfigBuilder: GMAdConfig.Builder? = null

    class Builder(
        internal val context: Context,
        internal val moduleId: Int,
        internal val tabCategory: String?,
        internal val listener: AdCallbacks.AdListener
    ) {
        internal var loadCondition: AdCallbacks.LoadCondition? = null
        internal var adFilter: AdResultChecker? = null
        internal var adCount = 1
        internal var autoPlay = false
        internal var showNotify = false
        internal var supportDeepLink = false
        internal var closable = false
        internal var channel: String? = null
        internal var requestConfig: AdRequestConfig? = null
        internal var expressConfig: ExpressConfig? = null
        internal var slotWrapper: AdSlotWrapper? = null
        internal var expressSlots: ExpressSlots? = null
        internal var level = 0
        internal var extra: Any? = null

        fun setLoadCondition(condition: AdCallbacks.LoadCondition?) = apply { loadCondition = condition }
        fun setAdFilter(filter: AdResultChecker?) = apply { adFilter = filter }
        fun setAdCount(count: Int) = apply { adCount = count }
        fun setAutoPlay(autoPlay: Boolean) = apply { this.autoPlay = autoPlay }
        fun setShowNotify(show: Boolean) = apply { showNotify = show }
        fun setSupportDeepLink(support: Boolean) = apply { supportDeepLink = support }
        fun setClosable(closable: Boolean) = apply { this.closable = closable }
        fun setChannel(channel: String?) = apply { this.channel = channel }
        fun setRequestConfig(config: AdRequestConfig?) = apply { requestConfig = config }
        fun setExpressConfig(config: ExpressConfig?) = apply { expressConfig = config }
        fun setSlotWrapper(wrapper: AdSlotWrapper?) = apply { slotWrapper = wrapper }
        fun setExpressSlots(slots: ExpressSlots?) = apply { expressSlots = slots }
        fun setLevel(level: Int) = apply { this.level = level }
        fun setExtra(extra: Any?) = apply { this.extra = extra }
        fun build() = AdSdkParam(this)
    }
}
