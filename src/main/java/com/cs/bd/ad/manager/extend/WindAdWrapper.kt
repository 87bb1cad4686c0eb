/*
 * Adapts Sigmob Wind ads held in a ResultBean to the AdData model. No show method installs SDK
 * listeners itself. Each one checks the ad type, hands adListener to resultBean, and then calls
 * the SDK's show, so events reach adListener through resultBean.
 */
package com.cs.bd.ad.manager.extend

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.cs.bd.ad.behavior.AdCallbacks.AdListener
import com.cs.bd.ad.module.bean.BaseModuleDataItemBean
import com.cs.bd.ad.sdk.adsrc.sigmob.ResultBean
import com.cs.bd.ad.sdk.wrapper.SdkAdSourceAdWrapper
import com.sigmob.windad.Splash.WindSplashAD
import com.sigmob.windad.interstitial.WindInterstitialAd
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd

/**
 * resultBean.getAd() must already return an ad; a null there throws NullPointerException during
 * construction.
 */
class WindAdWrapper(
    private val resultBean: ResultBean,
    priority: Int,
    adSourceId: Int,
    baseModuleDataItemBean: BaseModuleDataItemBean,
    sdkAdSourceAdWrapper: SdkAdSourceAdWrapper,
    adListener: AdListener,
    private val views: List<View>?
) : AdData(
    resultBean.getAd()!!, priority, adSourceId, baseModuleDataItemBean, sdkAdSourceAdWrapper, adListener
) {

    fun showInterstitialAd(activity: Activity) {
        check(adObj is WindInterstitialAd)
        resultBean.setAdListener(adListener)
        // No show options are passed.
        adObj.show(activity, null)
    }

    fun showRewardVideoAd(activity: Activity) {
        check(adObj is WindRewardedVideoAd)
        resultBean.setAdListener(adListener)
        adObj.show(activity, null)
    }

    fun showSplashAd(container: ViewGroup) {
        check(adObj is WindSplashAD)
        resultBean.setAdListener(adListener)
        adObj.showAd(container)
    }
}
