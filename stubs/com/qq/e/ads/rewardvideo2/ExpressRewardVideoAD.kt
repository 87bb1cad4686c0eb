// Stand-in for the GDT ad SDK (com.qq.e), not served by any registry: an express reward video shown
// over the activity (see com.qq.e.ads.GdtAds).
package com.qq.e.ads.rewardvideo2

import android.app.Activity
import com.qq.e.ads.GdtStandIn

class ExpressRewardVideoAD(private val activity: Activity) {
    fun showAD(activity: Activity) = GdtStandIn.showOver(activity)
}
