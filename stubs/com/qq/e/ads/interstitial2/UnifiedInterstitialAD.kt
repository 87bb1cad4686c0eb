// Stand-in for the GDT ad SDK (com.qq.e), not served by any registry: an interstitial shown over
// the activity (see com.qq.e.ads.GdtAds).
package com.qq.e.ads.interstitial2

import android.app.Activity
import com.qq.e.ads.GdtStandIn

class UnifiedInterstitialAD(private val activity: Activity) {
    fun show() = GdtStandIn.showOver(activity)

    fun show(activity: Activity) = GdtStandIn.showOver(activity)

    fun showFullScreenAD(activity: Activity) = GdtStandIn.showOver(activity)
}
