/*
 * Wraps one or more loaded ads from a second ad SDK and shows them, forwarding the SDK's
 * interaction callbacks to adListener. Each show method checks the concrete ad type, throwing
 * IllegalStateException on a mismatch, and returns silently when isBlocked(activity) is true.
 * Listeners are attached before the show call, so the first events reach adListener. adObj may be
 * a single ad or a list; adCount and showFeedAd handle both shapes.
 */
package com.cs.bd.ad.manager.extend

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.cs.bd.ad.behavior.AdCallbacks.AdListener
import com.cs.bd.ad.module.bean.BaseModuleDataItemBean
import com.cs.bd.ad.sdk.wrapper.SdkAdSourceAdWrapper
import com.kwad.sdk.api.KsFeedAd
import com.kwad.sdk.api.KsFullScreenVideoAd
import com.kwad.sdk.api.KsInterstitialAd
import com.kwad.sdk.api.KsRewardVideoAd
import com.kwad.sdk.api.KsSplashScreenAd
import com.kwad.sdk.api.KsVideoPlayConfig

class KsAdWrapper(
        adObj: Any,
        position: Int,
        type: Int,
        baseModuleDataItemBean: BaseModuleDataItemBean,
        sdkAdSourceAdWrapper: SdkAdSourceAdWrapper,
        adListener: AdListener,
        private val views: List<View?>?
) : AdData(adObj, position, type, baseModuleDataItemBean, sdkAdSourceAdWrapper, adListener) {
    /**
     * Number of ads held: the list size when adObj is a list, otherwise 1 for a single ad.
     */
    val adCount: Int
        get() = if (adObj is MutableList<*>) {
            (adObj as Collection<*>).size
        } else 1

    /**
     * Builds the splash view with a listener that maps show start to onAdShowed, clicks to
     * onAdClicked and skip to onAdClosed. Show end and show errors are not forwarded, and no
     * isBlocked check is made here.
     */
    fun getSplashView(activity: Activity): View {
        check(adObj is KsSplashScreenAd) { "adObj is not KsFullScreenVideoAd" }
        return (adObj as KsSplashScreenAd).getView(activity, object : KsSplashScreenAd.SplashScreenAdInteractionListener {
            override fun onAdShowEnd() {}
            override fun onAdShowError(code: Int, extra: String) {}
            override fun onAdClicked() {
                adListener.onAdClicked(adObj)
            }

            override fun onAdShowStart() {
                adListener.onAdShowed(adObj)
            }

            override fun onSkippedAd() {
                adListener.onAdClosed(adObj)
            }

            override fun onDownloadTipsDialogShow() {}
            override fun onDownloadTipsDialogDismiss() {}
            override fun onDownloadTipsDialogCancel() {}
        })
    }

    fun showFullScreenVideo(activity: Activity) {
        check(adObj is KsFullScreenVideoAd) { "adObj is not KsFullScreenVideoAd" }
        if (isBlocked(activity)) {
            return
        }
        (adObj as KsFullScreenVideoAd).setFullScreenVideoAdInteractionListener(object : KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {
            override fun onAdClicked() {
                adListener.onAdClicked(adObj)
            }

            override fun onPageDismiss() {
                adListener.onAdClosed(adObj)
            }

            override fun onVideoPlayEnd() {
                adListener.onVideoPlayFinish(adObj)
            }

            override fun onVideoPlayError(code: Int, extra: Int) {}
            override fun onVideoPlayStart() {}
            override fun onSkippedVideo() {}
        })
        (adObj as KsFullScreenVideoAd).showFullScreenVideoAd(activity, KsVideoPlayConfig.Builder().build())
        // Reported directly after the show call rather than from an SDK callback, so it fires
        // whether or not playback later starts.
        adListener.onAdShowed(adObj)
    }

    /**
     * Forwards click, show and close callbacks. Page dismiss, skip, play start and play errors are
     * ignored.
     */
    fun showInterstitial(activity: Activity) {
        check(adObj is KsInterstitialAd) { "adObj is not KsInterstitialAd" }
        if (isBlocked(activity)) {
            return
        }
        (adObj as KsInterstitialAd).setAdInteractionListener(object : KsInterstitialAd.AdInteractionListener {
            override fun onAdClicked() {
                adListener.onAdClicked(adObj)
            }

            override fun onPageDismiss() {}

            override fun onVideoPlayEnd() {
                adListener.onRewardVideoPlayFinish(adObj)
            }

            override fun onVideoPlayError(i: Int, i1: Int) {}
            override fun onVideoPlayStart() {}
            override fun onSkippedAd() {}
            override fun onAdClosed() {
                adListener.onAdClosed(adObj)
            }

            override fun onAdShow() {
                adListener.onAdShowed(adObj)
            }
        })
        (adObj as KsInterstitialAd).showInterstitialAd(activity, KsVideoPlayConfig.Builder().build())
    }

    /**
     * Picks the ad to show by index. From a list adObj it takes element index. From a single ad
     * only index 0 works, and any other index leaves o null so the type check throws. Example: a
     * single ad with index 1 gives IllegalStateException, and a two-item list with index 2 gives
     * IndexOutOfBoundsException. The isBlocked check runs first, so a blocked activity returns
     * before any of these checks.
     */
    fun showFeedAd(activity: Activity, index: Int, parent: NativeAdContainer?) {
        if (isBlocked(activity)) {
            return
        }
        val o: Any?
        if (adObj is MutableList<*>) {
            o = (adObj as List<*>)[index]
        } else if (index == 0) {
            o = adObj
        } else {
            o = null
        }
        check(o is KsFeedAd) { "adObj is not KsFeedAd" }
        val feedView = o.getFeedView(activity)
        // Every callback carries the selected ad, not the whole list. A dislike is reported as a
        // close of that ad.
        o.setAdInteractionListener(object : KsFeedAd.AdInteractionListener {
            override fun onAdClicked() {
                adListener.onAdClicked(o)
            }

            override fun onAdShow() {
                adListener.onAdShowed(o)
            }

            override fun onDislikeClicked() {
                adListener.onAdClosed(o)
            }

            override fun onDownloadTipsDialogShow() {}
            override fun onDownloadTipsDialogDismiss() {}
        })
        // With a null parent the listener is still set, but the view is never attached. Clearing
        // the old parent with removeAllViews drops all of its children, not only the feed view.
        if (parent != null) {
            // Detach the feed view from any previous parent before adding it
            val viewParent = feedView?.parent
            if (viewParent is ViewGroup) {
                viewParent.removeAllViews()
            }
            parent.addView(feedView)
            parent.visibility = View.VISIBLE
        }
    }

    fun showRewardVideo(activity: Activity) {
        check(adObj is KsRewardVideoAd) { "adObj is not KsRewardVideoAd" }
        if (isBlocked(activity)) {
            return
        }
        (adObj as KsRewardVideoAd).setRewardAdInteractionListener(object : KsRewardVideoAd.RewardAdInteractionListener {
            override fun onAdClicked() {
                adListener.onAdClicked(adObj)
            }

            override fun onPageDismiss() {
                adListener.onAdClosed(adObj)
            }

            override fun onVideoPlayError(i: Int, i1: Int) {}
            // Play end fires onVideoPlayFinish and then onRewardVideoPlayFinish. Reward
            // verification is passed on as onRewardVerify(true), while step verification, skips
            // and errors are ignored.
            override fun onVideoPlayEnd() {
                adListener.onVideoPlayFinish(adObj)
                adListener.onRewardVideoPlayFinish(adObj)
            }

            override fun onVideoPlayStart() {}
            override fun onVideoSkipToEnd(long: Long) {}
            override fun onRewardVerify() {
                adListener.onRewardVerify(true)
            }

            override fun onRewardStepVerify(i: Int, i1: Int) {}
        })
        (adObj as KsRewardVideoAd).showRewardVideoAd(activity, KsVideoPlayConfig.Builder().build())
        // As with full-screen video, shown is reported directly after the show call.
        adListener.onAdShowed(adObj)
    }

    companion object
}
