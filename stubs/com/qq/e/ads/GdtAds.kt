// Stand-in for the GDT ad SDK (com.qq.e), not served by any registry: its ad objects, with the
// members the app calls. Each shows the GroMore stand-in's placeholder (one solid-colour "广告"
// view; full-screen ads get a "关闭" label that removes them). GDT reports an ad's events to the
// listener its creator registered, which the app never does, so these ads only show.
package com.qq.e.ads

import com.bytedance.msdk.api.v2.StandInAds
import android.app.Activity
import android.view.ViewGroup

internal object GdtStandIn {
    fun showIn(container: ViewGroup) {
        container.addView(StandInAds.closableView(container.context, {}, {}, {}))
    }

    fun showOver(activity: Activity) {
        StandInAds.showFullScreen(activity, {}, {}, {})
    }
}
