// Stand-in for the GroMore ad SDK (com.bytedance.msdk), not served by any registry: a banner. It
// loads at once; bannerView is the placeholder view (shown when it reaches a window, clicked when
// tapped, closed by its "关闭" label).
package com.bytedance.msdk.api.v2.ad.banner

import android.app.Activity
import android.view.View
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.StandInAds
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner

class GMBannerAd(private val activity: Activity, private val adUnitId: String?) {
    private var listener: GMBannerAdListener? = null
    private var loaded = false
    private var view: View? = null

    val adNetworkRitId: String? get() = adUnitId

    val bannerView: View?
        get() {
            if (!loaded) return null
            return view ?: StandInAds.closableView(activity,
                onShow = { listener?.onAdShow() },
                onClick = { listener?.onAdClicked() },
                onClose = { listener?.onAdClosed() }).also { view = it }
        }

    fun loadAd(adSlot: GMAdSlotBanner, callback: GMBannerAdLoadCallback) {
        StandInAds.post {
            loaded = true
            callback.onAdLoaded()
        }
    }

    fun setAdBannerListener(listener: GMBannerAdListener?) {
        this.listener = listener
    }
}

interface GMBannerAdLoadCallback {
    fun onAdLoaded()
    fun onAdFailedToLoad(adError: AdError)
}

interface GMBannerAdListener {
    fun onAdLeftApplication()
    fun onAdOpened()
    fun onAdShowFail(adError: AdError)
    fun onAdShow()
    fun onAdClicked()
    fun onAdClosed()
}
