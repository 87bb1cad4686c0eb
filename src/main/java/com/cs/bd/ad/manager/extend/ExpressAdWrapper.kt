/*
 * Wraps an ad result object and shows it in the way its concrete ad type needs. The constructor
 * takes the ad from resultBean.adObject with a non-null assertion, so a null there throws during
 * construction. Each show method first checks adObj against the expected type and throws
 * IllegalStateException on a mismatch. It then binds adListener through resultBean before calling
 * the ad's own show method. The activity-based reward video and interstitial paths return without
 * showing when isBlocked(activity) is true.
 */
package com.cs.bd.ad.manager.extend

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.cs.bd.ad.behavior.AdCallbacks.AdListener
import com.cs.bd.ad.module.bean.BaseModuleDataItemBean
import com.cs.bd.ad.sdk.adsrc.gdt.GdtAdWrapper
import com.cs.bd.ad.sdk.wrapper.SdkAdSourceAdWrapper
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD
import com.qq.e.ads.splash.SplashAD
import com.qq.e.comm.util.AdError

class ExpressAdWrapper : AdData {
    private val resultBean: GdtAdWrapper
    /**
     * Ready-made views for the native path. getNativeView hands out only the first one.
     */
    private val views: List<View?>?

    constructor(
            resultBean: GdtAdWrapper,
            position: Int,
            type: Int,
            baseModuleDataItemBean: BaseModuleDataItemBean,
            sdkAdSourceAdWrapper: SdkAdSourceAdWrapper,
            adListener: AdListener,
            views: List<View?>?
    ) : super(resultBean.adObject!!, position, type, baseModuleDataItemBean, sdkAdSourceAdWrapper, adListener) {
        this.resultBean = resultBean
        this.views = views
    }

    fun showSplash(container: ViewGroup) {
        check(adObj is SplashAD)
        resultBean.bindListener(adListener)
        (adObj as SplashAD).fetchAndShowIn(container)
    }

    /**
     * Each read binds the listener again. A list adObj is returned as the same list once every
     * element passes the type check, so an empty list gives an empty result. A single
     * NativeExpressADView is wrapped in a new one-element list. Example: three views give back the
     * original three-item list, and one view gives a list of size 1.
     */
    val expressViews: List<NativeExpressADView>
        get() {
            resultBean.bindListener(adListener)
            return if (adObj is MutableList<*>) {
                for (o in (adObj as List<*>)) {
                    check(o is NativeExpressADView) { "adObj must be MutableList<NativeExpressADView>" }
                }
                adObj as MutableList<NativeExpressADView>
            } else {
                check(adObj is NativeExpressADView) { "adObj must be NativeExpressADView" }
                val list: MutableList<NativeExpressADView> = ArrayList(1)
                list.add(adObj as NativeExpressADView)
                list
            }
        }

    /**
     * Requires a NativeUnifiedADData and at least one view, or it throws IllegalStateException.
     * Each call installs a new event listener that reports exposure as onAdShowed(null) and clicks
     * as onAdClicked(null), and ignores errors and status changes.
     */
    fun getNativeView(): View? {
        check(adObj is NativeUnifiedADData) { "adObj must be NativeUnifiedADData" }
        val views = views
        if (views == null || views.isEmpty()) {
            throw IllegalStateException("views.isEmpty")
        }
        (adObj as NativeUnifiedADData).setNativeAdEventListener(object : NativeADEventListener {
            override fun onADExposed() {
                adListener.onAdShowed(null)
            }

            override fun onADClicked() {
                adListener.onAdClicked(null)
            }

            override fun onADError(adError: AdError) {}

            override fun onADStatusChanged() {}
        })
        return views[0]
    }

    fun showExpressRewardVideo(activity: Activity) {
        check(adObj is ExpressRewardVideoAD)
        if (isBlocked(activity)) {
            return
        }
        resultBean.bindListener(adListener)
        (adObj as ExpressRewardVideoAD).showAD(activity)
    }

    fun showExpressInterstitial(activity: Activity) {
        check(adObj is UnifiedInterstitialAD) { "adObj is not UnifiedInterstitialAD" }
        if (isBlocked(activity)) {
            return
        }
        resultBean.bindListener(adListener)
        (adObj as UnifiedInterstitialAD).showFullScreenAD(activity)
    }

    /**
     * A null activity falls back to the no-argument show().
     */
    fun showUnifiedInterstitial(activity: Activity?) {
        check(adObj is UnifiedInterstitialAD)
        resultBean.bindListener(adListener)
        if (activity == null) {
            (adObj as UnifiedInterstitialAD).show()
        } else {
            (adObj as UnifiedInterstitialAD).show(activity)
        }
    }

    fun showRewardVideo() {
        check(adObj is RewardVideoAD)
        resultBean.bindListener(adListener)
        (adObj as RewardVideoAD).showAD()
    }
}
