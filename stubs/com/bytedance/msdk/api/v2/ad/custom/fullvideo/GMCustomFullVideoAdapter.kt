// Stand-in for the GroMore ad SDK (com.bytedance.msdk), not served by any registry: the base of a
// custom full-screen video adapter; the call* methods record the events the adapter reports.
package com.bytedance.msdk.api.v2.ad.custom.fullvideo

import android.app.Activity
import android.content.Context
import com.bytedance.msdk.api.v2.ad.custom.GMCustomBaseAdapter
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo

abstract class GMCustomFullVideoAdapter : GMCustomBaseAdapter() {
    val events = ArrayList<String>()

    abstract fun load(context: Context, adSlot: GMAdSlotFullVideo, config: GMCustomServiceConfig)
    abstract fun showAd(activity: Activity)

    fun callFullVideoAdShow() { events.add("show") }
    fun callFullVideoAdClick() { events.add("click") }
    fun callFullVideoComplete() { events.add("complete") }
    fun callFullVideoAdClosed() { events.add("close") }
}
