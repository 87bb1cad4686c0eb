// Stand-in for the Sigmob ad SDK (com.sigmob.windad), not served by any registry: an interstitial
// shown over the activity as the GroMore stand-in's placeholder (see WindSplashAD).
package com.sigmob.windad.interstitial

import android.app.Activity
import com.bytedance.msdk.api.v2.StandInAds

class WindInterstitialAd(private val activity: Activity) {
    fun show(activity: Activity, options: HashMap<String, String>?) =
        StandInAds.showFullScreen(activity, {}, {}, {})
}
