// Stand-in for the GroMore ad SDK (com.bytedance.msdk), not served by any registry: the base of a
// custom interstitial adapter; the call* methods record the events the adapter reports.
package com.bytedance.msdk.api.v2.ad.custom.interstitial

import android.app.Activity
import android.content.Context
import com.bytedance.msdk.api.v2.ad.custom.GMCustomBaseAdapter
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial

abstract class GMCustomInterstitialAdapter : GMCustomBaseAdapter() {
    val events = ArrayList<String>()

    abstract fun load(context: Context, adSlot: GMAdSlotInterstitial, config: GMCustomServiceConfig)
    abstract fun showAd(activity: Activity)

    fun callInterstitialShow() { events.add("show") }
    fun callInterstitialAdClick() { events.add("click") }
    fun callInterstitialClosed() { events.add("close") }
}
