// Stand-in for the GDT ad SDK (com.qq.e), not served by any registry: a reward video shown over the
// activity (see com.qq.e.ads.GdtAds).
package com.qq.e.ads.rewardvideo

import android.app.Activity
import com.qq.e.ads.GdtStandIn

class RewardVideoAD(private val activity: Activity) {
    fun showAD() = GdtStandIn.showOver(activity)

    fun showAD(activity: Activity) = GdtStandIn.showOver(activity)
}
