// Stand-in for the Sigmob ad SDK (com.sigmob.windad), not served by any registry: a splash ad shown
// in a container as the GroMore stand-in's placeholder (one solid-colour "广告" view with a "关闭"
// label). Sigmob reports an ad's events to the listener its creator registered, which the app
// never does, so it only shows.
package com.sigmob.windad.Splash

import android.app.Activity
import android.view.ViewGroup
import com.bytedance.msdk.api.v2.StandInAds

class WindSplashAD(private val activity: Activity) {
    fun showAd(container: ViewGroup) {
        container.addView(StandInAds.closableView(container.context, {}, {}, {}))
    }
}
