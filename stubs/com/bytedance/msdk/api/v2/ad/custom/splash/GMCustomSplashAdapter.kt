// Stand-in for the GroMore ad SDK (com.bytedance.msdk), not served by any registry: the base of a
// custom splash adapter; the call* methods record the events the adapter reports.
package com.bytedance.msdk.api.v2.ad.custom.splash

import android.content.Context
import android.view.ViewGroup
import com.bytedance.msdk.api.v2.ad.custom.GMCustomBaseAdapter
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash

abstract class GMCustomSplashAdapter : GMCustomBaseAdapter() {
    val events = ArrayList<String>()

    abstract fun load(context: Context, adSlot: GMAdSlotSplash, config: GMCustomServiceConfig)
    abstract fun showAd(container: ViewGroup)

    fun callSplashAdShow() { events.add("show") }
    fun callSplashAdClicked() { events.add("click") }
    fun callSplashAdDismiss() { events.add("dismiss") }
}
