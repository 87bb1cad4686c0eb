// Stand-in for the GroMore ad SDK (com.bytedance.msdk), not served by any registry: a full-screen
// video. It loads and caches at once; showFullAd covers the activity with the placeholder; closing
// it ends the "video" (complete, reward verified from the slot's reward) and then closes.
package com.bytedance.msdk.api.v2.ad.fullvideo

import android.app.Activity
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.reward.RewardItem
import com.bytedance.msdk.api.v2.StandInAds
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo

class GMFullVideoAd(private val activity: Activity, private val adUnitId: String?) {
    private var listener: GMFullVideoAdListener? = null
    private var slot: GMAdSlotFullVideo? = null
    private var loaded = false
    private var shown = false

    val adNetworkRitId: String? get() = adUnitId

    val isReady: Boolean get() = loaded && !shown

    fun loadAd(adSlot: GMAdSlotFullVideo, callback: GMFullVideoAdLoadCallback) {
        slot = adSlot
        StandInAds.post {
            loaded = true
            callback.onFullVideoAdLoad()
            callback.onFullVideoCached()
        }
    }

    fun setFullVideoAdListener(listener: GMFullVideoAdListener?) {
        this.listener = listener
    }

    fun showFullAd(activity: Activity) {
        shown = true
        val amount = slot?.rewardAmount ?: 0
        val name = slot?.rewardName ?: ""
        StandInAds.showFullScreen(activity,
            onShow = { listener?.onFullVideoAdShow() },
            onClick = { listener?.onFullVideoAdClick() },
            onClose = {
                listener?.onVideoComplete()
                listener?.onRewardVerify(object : RewardItem {
                    override fun rewardVerify() = true
                    override fun getAmount() = amount.toFloat()
                    override fun getRewardName() = name
                    override fun getCustomData(): Map<String, Any>? = null
                })
                listener?.onFullVideoAdClosed()
            })
    }
}

interface GMFullVideoAdLoadCallback {
    fun onFullVideoAdLoad()
    fun onFullVideoCached()
    fun onFullVideoLoadFail(adError: AdError)
}

interface GMFullVideoAdListener {
    fun onVideoComplete()
    fun onFullVideoAdShowFail(adError: AdError)
    fun onFullVideoAdClick()
    fun onFullVideoAdShow()
    fun onFullVideoAdClosed()
    fun onSkippedVideo()
    fun onRewardVerify(rewardItem: RewardItem)
    fun onVideoError()
}
