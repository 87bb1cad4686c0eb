// Stand-in for the GroMore ad SDK (com.bytedance.msdk), not served by any registry: the base of a
// custom reward video adapter; the call* methods record the events the adapter reports.
package com.bytedance.msdk.api.v2.ad.custom.reward

import android.app.Activity
import android.content.Context
import com.bytedance.msdk.api.reward.RewardItem
import com.bytedance.msdk.api.v2.ad.custom.GMCustomBaseAdapter
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo

abstract class GMCustomRewardAdapter : GMCustomBaseAdapter() {
    val events = ArrayList<String>()
    var rewardItem: RewardItem? = null
        private set

    abstract fun load(context: Context, adSlot: GMAdSlotRewardVideo, config: GMCustomServiceConfig)
    abstract fun showAd(activity: Activity)

    fun callRewardedAdShow() { events.add("show") }
    fun callRewardClick() { events.add("click") }
    fun callRewardVideoComplete() { events.add("complete") }
    fun callRewardVerify(item: RewardItem) {
        rewardItem = item
        events.add("verify")
    }
    fun callRewardedAdClosed() { events.add("close") }
}
