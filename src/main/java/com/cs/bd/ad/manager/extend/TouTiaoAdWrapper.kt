/*
 * Adapts ads from the bytedance open ad SDK to the AdData model. Each show method checks adObj's
 * type and installs an SDK interaction listener that forwards show, click, close, video-finish and
 * reward events to adListener. It then either starts the ad or returns its view for the caller to
 * place. Banner, full-screen and reward ads get the download listener only when their interaction
 * type is download; splash always gets it. A native express ad is taken from a list by index and
 * paired with the view at the same index in views. It is destroyed when its container leaves the
 * window.
 */
package com.cs.bd.ad.manager.extend

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTBannerAd
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.cs.bd.ad.behavior.AdCallbacks.AdListener
import com.cs.bd.ad.module.bean.BaseModuleDataItemBean
import com.cs.bd.ad.sdk.wrapper.SdkAdSourceAdWrapper

class TouTiaoAdWrapper(
    adObj: Any,
    priority: Int,
    adSourceId: Int,
    baseModuleDataItemBean: BaseModuleDataItemBean,
    sdkAdSourceAdWrapper: SdkAdSourceAdWrapper,
    adListener: AdListener,
    private val views: List<View>?
) : AdData(adObj, priority, adSourceId, baseModuleDataItemBean, sdkAdSourceAdWrapper, adListener) {

    /**
     * The list size when adObj is a list, so an empty list gives 0; a single ad gives 1.
     */
    val adCount: Int
        get() {
            return if (adObj is MutableList<*>) adObj.size else 1
        }

    /**
     * 展示banner广告
     * @param duration：轮播间隔，大于0时才设置
     */
    fun showBannerAd(
        duration: Int = 0,
        listener: TTAppDownloadListener? = null,
        callback: TTAdDislike.DislikeInteractionCallback? = null
    ): View {
        check(adObj is TTBannerAd) { "adObj is not TTBannerAd" }
        if (duration > 0) {
            adObj.setSlideIntervalTime(duration)
        }
        adObj.setBannerInteractionListener(object : TTBannerAd.AdInteractionListener {

            override fun onAdClicked(p0: View?, p1: Int) {
                adListener.onAdClicked(adObj)
            }

            override fun onAdShow(p0: View?, p1: Int) {
                adListener.onAdShowed(adObj)
            }
        })
        // For non-download interaction types, the listener argument is not used.
        if (adObj.interactionType == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            adObj.setDownloadListener(listener)
        }
        adObj.setShowDislikeIcon(callback)
        return adObj.bannerView
    }

    /**
     * Returns the SDK's splash view; adding it to a layout is left to the caller.
     */
    fun showSplashAd(
        activity: Activity,
        parent: NativeAdContainer,
        notAllowCountdown: Boolean,
        reportAsClosed: Boolean,
        listener: TTAppDownloadListener?
    ): View {
        check(adObj is TTSplashAd) { "adObj is not TTSplashAd" }

        adObj.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {

            override fun onAdClicked(p0: View?, p1: Int) {
                adListener.onAdClicked(adObj)
            }

            override fun onAdShow(p0: View?, p1: Int) {
                adListener.onAdShowed(adObj)
            }

            override fun onAdSkip() {
                adListener.onAdClosed(adObj)
            }

            // At time-over, onAdClosed fires only when reportAsClosed is true, while a skip
            // reports it every time.
            override fun onAdTimeOver() {
                if (reportAsClosed) {
                    adListener.onAdClosed(adObj)
                }
            }
        })
        // Set whatever the interaction type, and possibly null.
        adObj.setDownloadListener(listener)
        if (notAllowCountdown) {
            // Applied only when notAllowCountdown is true; otherwise the SDK's default countdown
            // stays.
            adObj.setNotAllowSdkCountdown()
        }
        return adObj.splashView
    }

    fun showFullScreenVideoAd2(activity: Activity, listener: TTAppDownloadListener?) {
        check(adObj is TTFullScreenVideoAd) { "adObj is not TTFullScreenVideoAd" }
        // Skip is ignored, and completion reports onVideoPlayFinish without the reward-specific
        // finish.
        adObj.setFullScreenVideoAdInteractionListener(object :
            TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
            override fun onAdClose() {
                adListener.onAdClosed(adObj)
            }

            override fun onAdShow() {
                adListener.onAdShowed(adObj)
            }

            override fun onAdVideoBarClick() {
                adListener.onAdClicked(adObj)
            }

            override fun onVideoComplete() {
                adListener.onVideoPlayFinish(adObj)
            }

            override fun onSkippedVideo() {
            }
        })
        if (adObj.interactionType == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            adObj.setDownloadListener(listener)
        }
        adObj.showFullScreenVideoAd(activity)
    }

    fun showNativeExpressAd(
        activity: Activity,
        index: Int,
        container: NativeAdContainer?,
        callback: TTAdDislike.DislikeInteractionCallback?
    ) {
        // Takes the list element at index, or adObj when index is 0. A non-zero index on a single
        // ad yields null, which fails the type check below.
        val target = if (adObj is MutableList<*>) {
            adObj[index]
        } else {
            if (index == 0) {
                adObj
            } else {
                null
            }
        }
        // views must be non-null and hold an entry at index, the view paired with the ad in that
        // position. This lookup runs before the type check.
        val targetView = views!![index]

        check(target is TTNativeExpressAd) {
            "ad is not TTNativeExpressAd"
        }

        // These callbacks report target, the single selected ad. Render results are ignored.
        target.setExpressInteractionListener(object : TTNativeExpressAd.AdInteractionListener {
            override fun onRenderSuccess(p0: View?, p1: Float, p2: Float) {
            }

            override fun onRenderFail(p0: View?, p1: String?, p2: Int) {
            }

            override fun onAdClicked(p0: View?, p1: Int) {
                adListener.onAdClicked(target)
            }

            override fun onAdShow(p0: View?, p1: Int) {
                adListener.onAdShowed(target)
            }

            override fun onAdDismiss() {
                adListener.onAdClosed(target)
            }
        })
        // The caller's dislike callback goes straight to the SDK, even when null.
        target.setDislikeCallback(activity, callback)
        // With no container, the ad shows through showInteractionExpressAd; targetView is not
        // added and no destroy listener is registered.
        if (container == null) {
            target.showInteractionExpressAd(activity)
        } else {
            (targetView.parent as? ViewGroup)?.removeAllViews()
            // The width fills the container and the height wraps the ad's content.
            container.addView(
                targetView,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            )
            container.visibility = View.VISIBLE
            // Destroys target when the container leaves the window.
            container.addOnAttachStateChangeListener(ExpressAdDetachListener(target))
        }
    }

    fun showRewardVideoAd2(activity: Activity, listener: TTAppDownloadListener?) {
        check(adObj is TTRewardVideoAd) { "adObj is not TTRewardVideoAd" }

        adObj.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
            override fun onAdShow() {
                adListener.onAdShowed(adObj)
            }

            // Completion fires the generic finish callback, then the reward-specific one.
            override fun onVideoComplete() {
                adListener.onVideoPlayFinish(adObj)
                adListener.onRewardVideoPlayFinish(adObj)
            }

            override fun onSkippedVideo() {
            }

            override fun onAdVideoBarClick() {
                adListener.onAdClicked(adObj)
            }

            override fun onAdClose() {
                adListener.onAdClosed(adObj)
            }

            override fun onVideoError() {
            }

            override fun onRewardVerify(
                verify: Boolean, rewardAmount: Int,
                rewardName: String?, errorCode: Int, errorMsg: String?
            ) {
                // Only the verify flag is forwarded; amount, name and error details are dropped.
                adListener.onRewardVerify(verify)
            }
        })

        if (adObj.interactionType == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            adObj.setDownloadListener(listener)
        }

        adObj.showRewardVideoAd(activity)
    }

    /** Destroys the express ad once its container leaves the window. */
    private class ExpressAdDetachListener(private val ad: Any?) :
        View.OnAttachStateChangeListener {

        override fun onViewAttachedToWindow(v: View?) {
        }

        override fun onViewDetachedFromWindow(v: View?) {
            (ad as TTNativeExpressAd).destroy()
        }
    }
}
