/*
 * Adapts ads loaded through the GroMore mediation SDK to the AdData model. Each show or create
 * method verifies that adObj is the expected GroMore ad type, throwing IllegalStateException
 * otherwise. It then installs an SDK listener that forwards show, click, close, failure,
 * video-finish and reward events to the shared adListener, and only after that asks the SDK to
 * display the ad or hands back its view. showAd2, clickAd and closeAd report the same events to
 * AdReporter, tagged with the id from getAdNetworkRitId2. A native express ad is destroyed when
 * its container leaves the window.
 */
package com.cs.bd.ad.manager.extend

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.reward.RewardItem
import com.bytedance.msdk.api.v2.GMDislikeCallback
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdListener
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdListener
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener
import com.cs.bd.adsdk.AdReporter
import com.cs.bd.ad.behavior.AdCallbacks.AdListener
import com.cs.bd.ad.module.bean.BaseModuleDataItemBean
import com.cs.bd.ad.sdk.wrapper.SdkAdSourceAdWrapper
import app.starter.Logger

/**
 * adObj is either one GroMore ad or a MutableList of native ads, which only showNativeExpressAd
 * handles. The other arguments pass unchanged to AdData.
 */
class GroMoreAdWrapper(
    adObj: Any,
    priority: Int,
    adSourceId: Int,
    baseModuleDataItemBean: BaseModuleDataItemBean,
    sdkAdSourceAdWrapper: SdkAdSourceAdWrapper,
    adListener: AdListener,
    private val nativeViews: List<View>?
) : AdData(adObj, priority, adSourceId, baseModuleDataItemBean, sdkAdSourceAdWrapper, adListener) {

    companion object {
        /**
         * Log tag used only by the splash listener's Logger calls.
         */
        private const val TAG = "MAdData"
    }

    /**
     * Reports a show to AdReporter with an empty fourth argument and the id from
     * getAdNetworkRitId2, which is empty when adObj is a list.
     */
    override fun showAd2(context: Context) {
        AdReporter.reportShow(
            context, adType, style, "", getAdNetworkRitId2(), loadedCount
        )
    }

    /**
     * Same report shape as showAd2, for a click.
     */
    override fun clickAd(context: Context) {
        AdReporter.reportClick(
            context, adType, style, "", getAdNetworkRitId2(), loadedCount
        )
    }

    /**
     * Same report shape as showAd2, for a close.
     */
    override fun closeAd(context: Context) {
        AdReporter.reportClose(
            context, adType, style, "", getAdNetworkRitId2(), loadedCount
        )
    }

    fun showSplashAd(container: ViewGroup) {
        check(adObj is GMSplashAd) { "adObj is not GMSplashAd" }
        // The listener is installed before showAd. Both onAdDismiss and onAdSkip map to
        // onAdClosed, and only dismiss, skip and show-fail are logged.
        adObj.setAdSplashListener(object : GMSplashAdListener {
            override fun onAdDismiss() {
                Logger.i(TAG, "SplashAd.onAdDismiss")
                adListener.onAdClosed(adObj)
            }

            override fun onAdShow() {
                Logger.i(TAG, "SplashAd.onAdShow")
                adListener.onAdShowed(adObj)
            }

            override fun onAdShowFail(p0: AdError) {
                Logger.i(TAG, "SplashAd.onAdShowFail")
                adListener.onAdShowFail(adObj)
            }

            override fun onAdClicked() {
                adListener.onAdClicked(adObj)
            }

            override fun onAdSkip() {
                Logger.i(TAG, "SplashAd.onAdSkip")
                adListener.onAdClosed(adObj)
            }
        })
        // Clears the container's earlier children before the SDK places the splash in it.
        container.removeAllViews()
        adObj.showAd(container)
    }

    /**
     * Installs a listener that forwards show, click and close, then returns the SDK's banner view
     * for the caller to attach. The result may be null. Open, leave-application and show-fail
     * events are not forwarded.
     */
    fun createBannerView(): View? {
        check(adObj is GMBannerAd) { "adObj is not GMBannerAd" }
        adObj.setAdBannerListener(object : GMBannerAdListener {
            override fun onAdLeftApplication() {
            }

            override fun onAdOpened() {
            }

            override fun onAdShowFail(adError: AdError) {
            }

            override fun onAdShow() {
                adListener.onAdShowed(adObj)
            }

            override fun onAdClicked() {
                adListener.onAdClicked(adObj)
            }

            override fun onAdClosed() {
                adListener.onAdClosed(adObj)
            }
        })
        return adObj.bannerView
    }

    /**
     * Reads adNetworkRitId from whichever GroMore type adObj is. A null id, or any other type such
     * as a list of native ads, becomes an empty string.
     */
    fun getAdNetworkRitId2(): String {
        return when (adObj) {
            is GMInterstitialAd -> adObj.adNetworkRitId ?: ""
            is GMNativeAd -> adObj.adNetworkRitId ?: ""
            is GMRewardAd -> adObj.adNetworkRitId ?: ""
            is GMBannerAd -> adObj.adNetworkRitId ?: ""
            is GMSplashAd -> adObj.adNetworkRitId ?: ""
            is GMFullVideoAd -> adObj.adNetworkRitId ?: ""
            else -> ""
        }
    }

    fun showFullVideoAd(activity: Activity) {
        check(adObj is GMFullVideoAd) { "adObj is not TTFullVideoAd" }
        // When isBlocked returns true, the method returns before setting a listener, and
        // nothing is shown.
        if (isBlocked(activity)) return

        // onRewardVerify passes true whatever the RewardItem holds, while skip and video-error
        // events are dropped.
        adObj.setFullVideoAdListener(object : GMFullVideoAdListener {
            override fun onVideoComplete() {
                adListener.onVideoPlayFinish(adObj)
            }

            override fun onFullVideoAdShowFail(p0: AdError) {
                adListener.onAdShowFail(adObj)
            }

            override fun onFullVideoAdClick() {
                adListener.onAdClicked(adObj)
            }

            override fun onFullVideoAdShow() {
                adListener.onAdShowed(adObj)
            }

            override fun onFullVideoAdClosed() {
                adListener.onAdClosed(adObj)
            }

            override fun onSkippedVideo() {
            }

            override fun onRewardVerify(rewardItem: RewardItem) {
                adListener.onRewardVerify(true)
            }

            override fun onVideoError() {
            }

        })
        adObj.showFullAd(activity)
    }

    fun showInterstitialAd(activity: Activity) {
        check(adObj is GMInterstitialAd)
        // Show-fail, opened and leave-application events are ignored, so adListener hears only
        // show, click and close for interstitials.
        adObj.setAdInterstitialListener(object : GMInterstitialAdListener {
            override fun onInterstitialClosed() {
                adListener.onAdClosed(adObj)
            }

            override fun onInterstitialShowFail(p0: AdError) {
            }

            override fun onInterstitialShow() {
                adListener.onAdShowed(adObj)
            }

            override fun onInterstitialAdClick() {
                adListener.onAdClicked(adObj)
            }

            override fun onAdOpened() {
            }

            override fun onAdLeftApplication() {
            }
        })

        adObj.showAd(activity)
    }

    fun showNativeExpressAd(
        activity: Activity,
        index: Int,
        container: NativeAdContainer,
        callback: GMDislikeCallback?
    ) {
        // When isBlocked is true, nothing is selected, registered or shown.
        if (isBlocked(activity)) return
        // Picks the element at index from a list, or adObj itself when index is 0. For example, a
        // two-ad list with index 1 gives the second ad. An index past the list end throws from the
        // list access. A non-zero index on a single ad gives null, which ends in the exception
        // below.
        val target = if (adObj is MutableList<*>) {
            adObj[index]
        } else {
            if (index == 0) {
                adObj
            } else {
                null
            }
        }
        if (target !is GMNativeAd || !target.isExpressAd) {
            throw IllegalStateException(
                "ad is not TTNativeAd or is not expressAd")
        }
        // The dislike choice is a GroMore native ad's only close, so it also reports onAdClosed.
        target.setDislikeCallback(activity, object : GMDislikeCallback {
            override fun onSelected(position: Int, value: String?) {
                callback?.onSelected(position, value)
                adListener.onAdClosed(adObj)
            }

            override fun onShow() { callback?.onShow() }
            override fun onCancel() { callback?.onCancel() }
            override fun onRefuse() { callback?.onRefuse() }
        })
        // Every callback here passes adObj, which is the whole list when several ads were loaded,
        // not the selected target. Render success is ignored.
        target.setNativeAdListener(object : GMNativeExpressAdListener {
            override fun onAdClick() {
                adListener.onAdClicked(adObj)
            }

            override fun onAdShow() {
                adListener.onAdShowed(adObj)
            }

            override fun onRenderFail(p0: View?, p1: String?, p2: Int) {
                adListener.onAdShowFail(adObj)
            }

            override fun onRenderSuccess(p0: Float, p1: Float) {
            }

        })

        // When the express view is null, the container is left as it was, but the detach listener
        // is still registered.
        val targetView = target.expressView
        // The view is first cleared from any old parent, because Android refuses to add a View
        // that already has a parent.
        if (targetView != null) {
            (targetView.parent as? ViewGroup)?.removeAllViews()
            container.addView(targetView)
            container.visibility = View.VISIBLE
        }
        // Once the container leaves the window, target is destroyed.
        container.addOnAttachStateChangeListener(NativeAdDetachListener(target))
    }

    fun showRewardAd2(activity: Activity) {
        check(adObj is GMRewardAd)
        if (isBlocked(activity)) return

        adObj.setRewardAdListener(object : GMRewardedAdListener {
            override fun onRewardVerify(item: RewardItem) {
                // Forwards the SDK's own verify flag, unlike the full-video path, which passes
                // true.
                adListener.onRewardVerify(item.rewardVerify())
            }

            override fun onSkippedVideo() {
            }

            override fun onRewardedAdShowFail(p0: AdError) {
                adListener.onAdShowFail(adObj)
            }

            override fun onRewardedAdShow() {
                adListener.onAdShowed(adObj)
            }

            override fun onRewardedAdClosed() {
                adListener.onAdClosed(adObj)
            }

            override fun onRewardClick() {
                adListener.onAdClicked(adObj)
            }

            override fun onVideoError() {
            }

            override fun onVideoComplete() {
                // Completion fires the generic finish callback, then the reward-specific one.
                adListener.onVideoPlayFinish(adObj)
                adListener.onRewardVideoPlayFinish(adObj)
            }
        })

        adObj.showRewardAd(activity)
    }

    /** Destroys the native ad once its container leaves the window. */
    private class NativeAdDetachListener(private val ttAd: Any?) :
        View.OnAttachStateChangeListener {

        override fun onViewAttachedToWindow(v: View?) {
        }

        /**
         * The cast throws unless the held object is a GMNativeAd. showNativeExpressAd passes only
         * a checked GMNativeAd.
         */
        override fun onViewDetachedFromWindow(v: View?) {
            (ttAd as GMNativeAd).destroy()
        }
    }
}
