// Stand-in for the GDT ad SDK (com.qq.e), not served by any registry: a splash ad shown in a
// container (see com.qq.e.ads.GdtAds).
package com.qq.e.ads.splash

import android.app.Activity
import android.view.ViewGroup
import com.qq.e.ads.GdtStandIn

class SplashAD(private val activity: Activity) {
    fun fetchAndShowIn(container: ViewGroup) = GdtStandIn.showIn(container)

    fun showAd(container: ViewGroup) = GdtStandIn.showIn(container)
}
