// Stand-in for the GroMore ad SDK (com.bytedance.msdk), not served by any registry: a full-screen
// interstitial; it loads and caches at once (nothing in the app shows one).
package com.bytedance.msdk.api.v2.ad.interstitialFull

import android.app.Activity
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.StandInAds
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull

class GMInterstitialFullAd(private val activity: Activity, private val adUnitId: String?) {
    private var loaded = false

    val adNetworkRitId: String? get() = adUnitId

    val isReady: Boolean get() = loaded

    fun loadAd(adSlot: GMAdSlotInterstitialFull, callback: GMInterstitialFullAdLoadCallback) {
        StandInAds.post {
            loaded = true
            callback.onInterstitialFullAdLoad()
            callback.onInterstitialFullCached()
        }
    }
}

interface GMInterstitialFullAdLoadCallback {
    fun onInterstitialFullAdLoad()
    fun onInterstitialFullCached()
    fun onInterstitialFullLoadFail(adError: AdError)
}
