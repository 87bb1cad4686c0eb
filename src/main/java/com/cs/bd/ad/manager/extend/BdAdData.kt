/*
 * Holds one ad object taken from a BaiduAdWrapper and shows it in the way that matches its SDK
 * class. Each show method first checks adObj against the expected class and throws
 * IllegalStateException with a message on a mismatch. Events go to adListener in one of two ways:
 * the listener is attached to the result wrapper right before show, or, for native feeds, an
 * interaction listener is registered on the created feed view. AdShowUtil chooses which method to
 * call from the style.
 */
package com.cs.bd.ad.manager.extend

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.baidu.mobads.sdk.api.ExpressInterstitialAd
import com.baidu.mobads.sdk.api.FeedNativeView
import com.baidu.mobads.sdk.api.FullScreenVideoAd
import com.baidu.mobads.sdk.api.NativeResponse
import com.baidu.mobads.sdk.api.RewardVideoAd
import com.baidu.mobads.sdk.api.SplashAd
import com.baidu.mobads.sdk.api.XAdNativeResponse
import com.cs.bd.ad.behavior.AdCallbacks.AdListener
import com.cs.bd.ad.module.bean.BaseModuleDataItemBean
import com.cs.bd.ad.sdk.adsrc.bd.BaiduAdWrapper
import com.cs.bd.ad.sdk.wrapper.SdkAdSourceAdWrapper

/**
 * resultBean.adObject is asserted non-null when passed to AdData, so a wrapper without an ad
 * object makes construction throw NullPointerException.
 */
class BdAdData(
    resultBean: BaiduAdWrapper,
    style: Int, index: Int,
    baseModuleDataItemBean: BaseModuleDataItemBean, sdkAdSourceAdWrapper: SdkAdSourceAdWrapper,
    adListener: AdListener, additionalView: List<View>?,
) : AdData(
    resultBean.adObject!!, style, index,
    baseModuleDataItemBean, sdkAdSourceAdWrapper, adListener
) {

    private val resultBean = resultBean

    private val views = additionalView

    fun showFullScreenVideo(activity: Activity) {
        check(adObj is FullScreenVideoAd) { "adObj is not BD FullScreenVideoAd" }
        // When isBlocked reports true for the activity, the method returns before the listener is
        // attached, so nothing is shown and no callbacks are wired.
        if (isBlocked(activity)) {
            return
        }
        // The listener is attached before each show call so that it is already in place for the
        // show's events.
        resultBean.attachListener(adListener)
        (adObj as FullScreenVideoAd).show()
    }

    fun showInterstitial(activity: Activity) {
        check(adObj is ExpressInterstitialAd) { "adObj is not BD ExpressInterstitialAd" }
        resultBean.attachListener(adListener)
        (adObj as ExpressInterstitialAd).show(activity)
    }

    fun showNativeFeed(activity: Activity, container: ViewGroup) {
        check(adObj is NativeResponse) { "adObj is not BD NativeResponse" }
        val baiduNativeFeed = adObj as NativeResponse
        // A new FeedNativeView is created on every call and appended to the container, whose
        // existing children are kept.
        val feedView = FeedNativeView(activity)
        feedView.parent?.let {//保证跟之前的View分离
            (it as ViewGroup).removeView(feedView)
        }
        container.visibility = View.VISIBLE
        // The cast throws ClassCastException when the response is a NativeResponse but not an
        // XAdNativeResponse.
        feedView.setAdData(baiduNativeFeed as XAdNativeResponse?)
        container.addView(feedView)

        // Exposure, exposure failure and click are forwarded to adListener. Union click and status
        // change are ignored.
        baiduNativeFeed.registerViewForInteraction(
            feedView, object : NativeResponse.AdInteractionListener {
                override fun onADExposed() {
                    adListener.onAdShowed(baiduNativeFeed)
                }

                override fun onAdUnionClick() {

                }

                override fun onADExposureFailed(i: Int) {
                    adListener.onAdShowFail(baiduNativeFeed)
                }

                override fun onADStatusChanged() {

                }

                override fun onAdClick() {
                    adListener.onAdClicked(baiduNativeFeed)
                }
            })
    }

    fun showRewardVideo() {
        check(adObj is RewardVideoAd) { "adObj is not BD RewardVideoAd" }
        // Unlike the other show methods here, reward video needs no activity.
        resultBean.attachListener(adListener)
        (adObj as RewardVideoAd).show()
    }

    fun showSplash(container: ViewGroup) {
        check(adObj is SplashAd) { "adObj is not BD SplashAd" }
        resultBean.attachListener(adListener)
        (adObj as SplashAd).show(container)
    }
}
