// Stand-in for the GroMore ad SDK (com.bytedance.msdk), not served by any registry: a splash ad.
// showAd puts the placeholder into the container (shown, clicked when tapped, skipped by its "关闭"
// label).
package com.bytedance.msdk.api.v2.ad.splash

import android.app.Activity
import android.view.ViewGroup
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.StandInAds

class GMSplashAd(private val activity: Activity, private val adUnitId: String?) {
    private var listener: GMSplashAdListener? = null

    val adNetworkRitId: String? get() = adUnitId

    fun setAdSplashListener(listener: GMSplashAdListener?) {
        this.listener = listener
    }

    fun showAd(container: ViewGroup) {
        container.addView(StandInAds.closableView(container.context,
            onShow = { listener?.onAdShow() },
            onClick = { listener?.onAdClicked() },
            onClose = { listener?.onAdSkip() }))
    }
}

interface GMSplashAdListener {
    fun onAdDismiss()
    fun onAdShow()
    fun onAdShowFail(adError: AdError)
    fun onAdClicked()
    fun onAdSkip()
}
