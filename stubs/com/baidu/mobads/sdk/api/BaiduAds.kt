// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api), not served by any registry: its ad
// objects. Each shows the GroMore stand-in's placeholder (one solid-colour "广告" view; full-screen
// ads get a "关闭" label). A feed ad's events go to the listener registered with its view (exposed
// when the view reaches a window, clicked when tapped); the other ads report to the listener their
// creator registered, which the app never does, so they only show.
package com.baidu.mobads.sdk.api

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.msdk.api.v2.StandInAds

class SplashAd(private val context: Context) {
    fun show(container: ViewGroup) {
        container.addView(StandInAds.closableView(container.context, {}, {}, {}))
    }
}

class ExpressInterstitialAd(private val activity: Activity) {
    fun show(activity: Activity) = StandInAds.showFullScreen(activity, {}, {}, {})
}

class FullScreenVideoAd(private val activity: Activity) {
    fun show() = StandInAds.showFullScreen(activity, {}, {}, {})
}

class RewardVideoAd(private val activity: Activity) {
    fun show() = StandInAds.showFullScreen(activity, {}, {}, {})
}

interface NativeResponse {
    fun registerViewForInteraction(view: View, listener: AdInteractionListener)

    interface AdInteractionListener {
        fun onADExposed()
        fun onAdUnionClick()
        fun onADExposureFailed(reason: Int)
        fun onADStatusChanged()
        fun onAdClick()
    }
}

class XAdNativeResponse : NativeResponse {
    override fun registerViewForInteraction(view: View, listener: NativeResponse.AdInteractionListener) {
        if (view is FeedNativeView) {
            view.showAd({ listener.onADExposed() }, { listener.onAdClick() })
        } else {
            (view as? ViewGroup)?.addView(StandInAds.adView(view.context,
                { listener.onADExposed() }, { listener.onAdClick() }))
        }
    }
}

/** The view a feed ad is drawn in; it holds the placeholder once the ad registers with it. */
class FeedNativeView(context: Context) : FrameLayout(context) {
    private var data: XAdNativeResponse? = null

    fun setAdData(data: XAdNativeResponse?) {
        this.data = data
    }

    internal fun showAd(onShow: () -> Unit, onClick: () -> Unit) {
        removeAllViews()
        addView(StandInAds.adView(context, onShow, onClick))
    }
}
