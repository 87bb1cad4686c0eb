// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), not served by any registry: its ad
// objects. Each uses the GroMore stand-in's placeholder (one solid-colour "广告" view; full-screen
// ads get a "关闭" label) and calls its listener: shown, clicked when tapped, reward verified and
// closed when closed. None of them starts a download (interactionType is "browser").
package com.bytedance.sdk.openadsdk

import android.app.Activity
import android.content.Context
import android.view.View
import com.bytedance.msdk.api.v2.StandInAds

class TTBannerAd(private val context: Context) {
    private var listener: AdInteractionListener? = null
    private var dislike: TTAdDislike.DislikeInteractionCallback? = null
    private var slideInterval = 0
    val slideIntervalTime: Int get() = slideInterval

    val interactionType: Int get() = TTAdConstant.INTERACTION_TYPE_BROWSER

    val bannerView: View by lazy {
        StandInAds.closableView(context,
            onShow = { listener?.onAdShow(bannerView, interactionType) },
            onClick = { listener?.onAdClicked(bannerView, interactionType) },
            onClose = {
                dislike?.onShow()
                dislike?.onSelected(0, "不感兴趣", false)
            })
    }

    fun setSlideIntervalTime(millis: Int) {
        slideInterval = millis
    }

    fun setBannerInteractionListener(listener: AdInteractionListener?) {
        this.listener = listener
    }

    fun setDownloadListener(listener: TTAppDownloadListener?) {}

    fun setShowDislikeIcon(callback: TTAdDislike.DislikeInteractionCallback?) {
        dislike = callback
    }

    interface AdInteractionListener {
        fun onAdClicked(view: View?, type: Int)
        fun onAdShow(view: View?, type: Int)
    }
}

class TTSplashAd(private val context: Context) {
    private var listener: AdInteractionListener? = null
    var isSdkCountdownAllowed = true
        private set

    val splashView: View by lazy {
        StandInAds.closableView(context,
            onShow = { listener?.onAdShow(splashView, TTAdConstant.INTERACTION_TYPE_BROWSER) },
            onClick = { listener?.onAdClicked(splashView, TTAdConstant.INTERACTION_TYPE_BROWSER) },
            onClose = { listener?.onAdSkip() })
    }

    fun setSplashInteractionListener(listener: AdInteractionListener?) {
        this.listener = listener
    }

    fun setDownloadListener(listener: TTAppDownloadListener?) {}

    fun setNotAllowSdkCountdown() {
        isSdkCountdownAllowed = false
    }

    interface AdInteractionListener {
        fun onAdClicked(view: View?, type: Int)
        fun onAdShow(view: View?, type: Int)
        fun onAdSkip()
        fun onAdTimeOver()
    }
}

class TTFullScreenVideoAd(private val context: Context) {
    private var listener: FullScreenVideoAdInteractionListener? = null

    val interactionType: Int get() = TTAdConstant.INTERACTION_TYPE_BROWSER

    fun setFullScreenVideoAdInteractionListener(listener: FullScreenVideoAdInteractionListener?) {
        this.listener = listener
    }

    fun setDownloadListener(listener: TTAppDownloadListener?) {}

    fun showFullScreenVideoAd(activity: Activity) {
        StandInAds.showFullScreen(activity,
            onShow = { listener?.onAdShow() },
            onClick = { listener?.onAdVideoBarClick() },
            onClose = {
                listener?.onVideoComplete()
                listener?.onAdClose()
            })
    }

    interface FullScreenVideoAdInteractionListener {
        fun onAdClose()
        fun onAdShow()
        fun onAdVideoBarClick()
        fun onVideoComplete()
        fun onSkippedVideo()
    }
}

class TTRewardVideoAd(private val context: Context, private val rewardAmount: Int, private val rewardName: String?) {
    private var listener: RewardAdInteractionListener? = null

    val interactionType: Int get() = TTAdConstant.INTERACTION_TYPE_BROWSER

    fun setRewardAdInteractionListener(listener: RewardAdInteractionListener?) {
        this.listener = listener
    }

    fun setDownloadListener(listener: TTAppDownloadListener?) {}

    fun showRewardVideoAd(activity: Activity) {
        StandInAds.showFullScreen(activity,
            onShow = { listener?.onAdShow() },
            onClick = { listener?.onAdVideoBarClick() },
            onClose = {
                listener?.onVideoComplete()
                listener?.onRewardVerify(true, rewardAmount, rewardName, 0, null)
                listener?.onAdClose()
            })
    }

    interface RewardAdInteractionListener {
        fun onAdShow()
        fun onVideoComplete()
        fun onSkippedVideo()
        fun onAdVideoBarClick()
        fun onAdClose()
        fun onVideoError()
        fun onRewardVerify(verify: Boolean, rewardAmount: Int, rewardName: String?, errorCode: Int, errorMsg: String?)
    }
}

class TTNativeExpressAd(private val context: Context) {
    private var listener: AdInteractionListener? = null
    private var dislike: TTAdDislike.DislikeInteractionCallback? = null
    private var view: View? = null
    private var slideInterval = 0
    val slideIntervalTime: Int get() = slideInterval

    fun setSlideIntervalTime(millis: Int) {
        slideInterval = millis
    }

    fun setExpressInteractionListener(listener: AdInteractionListener?) {
        this.listener = listener
    }

    fun setDislikeCallback(activity: Activity, callback: TTAdDislike.DislikeInteractionCallback?) {
        dislike = callback
    }

    fun render() {
        val expressView = view ?: StandInAds.closableView(context,
            onShow = { listener?.onAdShow(view, TTAdConstant.INTERACTION_TYPE_BROWSER) },
            onClick = { listener?.onAdClicked(view, TTAdConstant.INTERACTION_TYPE_BROWSER) },
            onClose = {
                dislike?.onShow()
                dislike?.onSelected(0, "不感兴趣", false)
                listener?.onAdDismiss()
            }).also { view = it }
        listener?.onRenderSuccess(expressView, expressView.width.toFloat(), expressView.height.toFloat())
    }

    /** Shows the ad as an interstitial over the activity. */
    fun showInteractionExpressAd(activity: Activity) {
        StandInAds.showFullScreen(activity,
            onShow = { listener?.onAdShow(view, TTAdConstant.INTERACTION_TYPE_BROWSER) },
            onClick = { listener?.onAdClicked(view, TTAdConstant.INTERACTION_TYPE_BROWSER) },
            onClose = { listener?.onAdDismiss() })
    }

    fun destroy() {
        view = null
        listener = null
        dislike = null
    }

    interface AdInteractionListener {
        fun onAdDismiss()
        fun onAdClicked(view: View?, type: Int)
        fun onAdShow(view: View?, type: Int)
        fun onRenderSuccess(view: View?, width: Float, height: Float)
        fun onRenderFail(view: View?, msg: String?, code: Int)
    }
}
