// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), not served by any registry: its ad objects.
// Each uses the GroMore stand-in's placeholder (one solid-colour "广告" view; full-screen ads get a
// "关闭" label) and calls the listener the app sets: shown, clicked when tapped, and, when closed,
// video end, reward verified (reward video) and closed/dismissed.
package com.kwad.sdk.api

import android.app.Activity
import android.content.Context
import android.view.View
import com.bytedance.msdk.api.v2.StandInAds

class KsSplashScreenAd {
    fun getView(context: Context, listener: SplashScreenAdInteractionListener): View =
        StandInAds.closableView(context,
            onShow = { listener.onAdShowStart() },
            onClick = { listener.onAdClicked() },
            onClose = { listener.onSkippedAd() })

    interface SplashScreenAdInteractionListener {
        fun onAdShowEnd()
        fun onAdShowError(code: Int, extra: String)
        fun onAdClicked()
        fun onAdShowStart()
        fun onSkippedAd()
        fun onDownloadTipsDialogShow()
        fun onDownloadTipsDialogDismiss()
        fun onDownloadTipsDialogCancel()
    }
}

class KsFullScreenVideoAd {
    private var listener: FullScreenVideoAdInteractionListener? = null

    fun setFullScreenVideoAdInteractionListener(listener: FullScreenVideoAdInteractionListener?) {
        this.listener = listener
    }

    fun showFullScreenVideoAd(activity: Activity, config: KsVideoPlayConfig?) {
        StandInAds.showFullScreen(activity,
            onShow = { listener?.onVideoPlayStart() },
            onClick = { listener?.onAdClicked() },
            onClose = {
                listener?.onVideoPlayEnd()
                listener?.onPageDismiss()
            })
    }

    interface FullScreenVideoAdInteractionListener {
        fun onAdClicked()
        fun onPageDismiss()
        fun onVideoPlayEnd()
        fun onVideoPlayError(code: Int, extra: Int)
        fun onVideoPlayStart()
        fun onSkippedVideo()
    }
}

class KsInterstitialAd {
    private var listener: AdInteractionListener? = null

    fun setAdInteractionListener(listener: AdInteractionListener?) {
        this.listener = listener
    }

    fun showInterstitialAd(activity: Activity, config: KsVideoPlayConfig?) {
        StandInAds.showFullScreen(activity,
            onShow = { listener?.onAdShow() },
            onClick = { listener?.onAdClicked() },
            onClose = {
                listener?.onAdClosed()
                listener?.onPageDismiss()
            })
    }

    interface AdInteractionListener {
        fun onAdClicked()
        fun onPageDismiss()
        fun onVideoPlayEnd()
        fun onVideoPlayError(code: Int, extra: Int)
        fun onVideoPlayStart()
        fun onSkippedAd()
        fun onAdClosed()
        fun onAdShow()
    }
}

class KsFeedAd {
    private var listener: AdInteractionListener? = null
    private var view: View? = null

    fun getFeedView(context: Context): View? = view ?: StandInAds.closableView(context,
        onShow = { listener?.onAdShow() },
        onClick = { listener?.onAdClicked() },
        onClose = { listener?.onDislikeClicked() }).also { view = it }

    fun setAdInteractionListener(listener: AdInteractionListener?) {
        this.listener = listener
    }

    interface AdInteractionListener {
        fun onAdClicked()
        fun onAdShow()
        fun onDislikeClicked()
        fun onDownloadTipsDialogShow()
        fun onDownloadTipsDialogDismiss()
    }
}

class KsRewardVideoAd {
    private var listener: RewardAdInteractionListener? = null

    fun setRewardAdInteractionListener(listener: RewardAdInteractionListener?) {
        this.listener = listener
    }

    fun showRewardVideoAd(activity: Activity, config: KsVideoPlayConfig?) {
        StandInAds.showFullScreen(activity,
            onShow = { listener?.onVideoPlayStart() },
            onClick = { listener?.onAdClicked() },
            onClose = {
                listener?.onVideoPlayEnd()
                listener?.onRewardVerify()
                listener?.onPageDismiss()
            })
    }

    interface RewardAdInteractionListener {
        fun onAdClicked()
        fun onPageDismiss()
        fun onVideoPlayError(code: Int, extra: Int)
        fun onVideoPlayEnd()
        fun onVideoPlayStart()
        fun onVideoSkipToEnd(playDuration: Long)
        fun onRewardVerify()
        fun onRewardStepVerify(taskType: Int, currentTaskStatus: Int)
    }
}
