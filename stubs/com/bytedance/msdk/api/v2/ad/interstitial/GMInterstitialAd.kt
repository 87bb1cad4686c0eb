// Stand-in for the GroMore ad SDK (com.bytedance.msdk), not served by any registry: an
// interstitial. It loads at once; showAd covers the activity with the placeholder (shown, clicked
// when tapped, closed by its "关闭" label).
package com.bytedance.msdk.api.v2.ad.interstitial

import android.app.Activity
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.StandInAds
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial

class GMInterstitialAd(private val activity: Activity, private val adUnitId: String?) {
    private var listener: GMInterstitialAdListener? = null
    private var loaded = false
    private var shown = false

    val adNetworkRitId: String? get() = adUnitId

    val isReady: Boolean get() = loaded && !shown

    fun loadAd(adSlot: GMAdSlotInterstitial, callback: GMInterstitialAdLoadCallback) {
        StandInAds.post {
            loaded = true
            callback.onInterstitialLoad()
        }
    }

    fun setAdInterstitialListener(listener: GMInterstitialAdListener?) {
        this.listener = listener
    }

    fun showAd(activity: Activity) {
        shown = true
        StandInAds.showFullScreen(activity,
            onShow = { listener?.onInterstitialShow() },
            onClick = { listener?.onInterstitialAdClick() },
            onClose = { listener?.onInterstitialClosed() })
    }
}

interface GMInterstitialAdLoadCallback {
    fun onInterstitialLoad()
    fun onInterstitialLoadFail(adError: AdError)
}

interface GMInterstitialAdListener {
    fun onInterstitialClosed()
    fun onInterstitialShowFail(adError: AdError)
    fun onInterstitialShow()
    fun onInterstitialAdClick()
    fun onAdOpened()
    fun onAdLeftApplication()
}
