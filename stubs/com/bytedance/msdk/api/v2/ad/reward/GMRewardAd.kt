// Stand-in for the GroMore ad SDK (com.bytedance.msdk), not served by any registry: a reward video.
// It loads and caches at once; showRewardAd covers the activity with the placeholder; closing it
// ends the "video": complete, reward verified (the slot's reward), then closed.
package com.bytedance.msdk.api.v2.ad.reward

import android.app.Activity
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.reward.RewardItem
import com.bytedance.msdk.api.v2.StandInAds
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo

class GMRewardAd(private val activity: Activity, private val adUnitId: String?) {
    private var listener: GMRewardedAdListener? = null
    private var slot: GMAdSlotRewardVideo? = null
    private var loaded = false
    private var shown = false

    val adNetworkRitId: String? get() = adUnitId

    val isReady: Boolean get() = loaded && !shown

    fun loadAd(adSlot: GMAdSlotRewardVideo, callback: GMRewardedAdLoadCallback) {
        slot = adSlot
        StandInAds.post {
            loaded = true
            callback.onRewardVideoAdLoad()
            callback.onRewardVideoCached()
        }
    }

    fun setRewardAdListener(listener: GMRewardedAdListener?) {
        this.listener = listener
    }

    fun showRewardAd(activity: Activity) {
        shown = true
        val amount = slot?.rewardAmount ?: 0
        val name = slot?.rewardName ?: ""
        StandInAds.showFullScreen(activity,
            onShow = { listener?.onRewardedAdShow() },
            onClick = { listener?.onRewardClick() },
            onClose = {
                listener?.onVideoComplete()
                listener?.onRewardVerify(object : RewardItem {
                    override fun rewardVerify() = true
                    override fun getAmount() = amount.toFloat()
                    override fun getRewardName() = name
                    override fun getCustomData(): Map<String, Any>? = null
                })
                listener?.onRewardedAdClosed()
            })
    }
}

interface GMRewardedAdLoadCallback {
    fun onRewardVideoAdLoad()
    fun onRewardVideoCached()
    fun onRewardVideoLoadFail(adError: AdError)
}

interface GMRewardedAdListener {
    fun onRewardVerify(item: RewardItem)
    fun onSkippedVideo()
    fun onRewardedAdShowFail(adError: AdError)
    fun onRewardedAdShow()
    fun onRewardedAdClosed()
    fun onRewardClick()
    fun onVideoError()
    fun onVideoComplete()
}
