/*
 * Connects a GM custom interstitial slot to the app's own group ad loading. load checks the slot
 * params, runs adControlManager.loadGroupAd, keeps one AdBidding in adBiddingBean and reports
 * success or failure to GM from a TaskRunner task. isReady, showAd and receiveBidResult all read
 * that field, so they depend on load having set it first. showAd unwraps the stored ad by its
 * runtime type and routes its events into loadAdvertDataListener, which passes show, click and
 * close on to the GM callbacks.
 */
package com.cs.bd.ad.sdk.adsrc.msdk.adapter

import android.app.Activity
import android.content.Context
import com.baidu.mobads.sdk.api.ExpressInterstitialAd
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig
import com.bytedance.msdk.api.v2.ad.custom.interstitial.GMCustomInterstitialAdapter
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial
import com.cs.bd.ad.info.AdInfoBean
import com.cs.bd.ad.module.data.BaseModuleDataItemBean
import com.cs.bd.ad.behavior.AdControlManager
import com.cs.bd.ad.behavior.AdCallbacks
import com.cs.bd.ad.behavior.AdListenerHelper
import com.cs.bd.ad.bidding.AdBidding
import com.cs.bd.ad.param.AdSdkParam
import com.cs.bd.ad.source.wrapper.baidu.BaiduAdWrapper
import com.cs.bd.ad.source.wrapper.gdt.GdtAdWrapper
import com.kwad.sdk.api.KsInterstitialAd
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import app.starter.Logger
import base.common.util.thread.TaskRunner

class MSDKInterstitialAdAdapter : GMCustomInterstitialAdapter() {

    /**
     * Stays -1 until load parses config.adnNetworkSlotId. It is the id a parent module must match,
     * and the key under which a lost bid is removed. toInt throws NumberFormatException if the
     * slot id is not numeric.
     */
    private var moduleId = -1

    /**
     * Set only in load. The lose path of receiveBidResult reads it.
     */
    private lateinit var adControlManager: AdControlManager

    /**
     * Null until load picks a bean. A bean with failedCode 0 is what isReady treats as ready.
     */
    private var adBiddingBean: AdBidding? = null

    override fun isReady(): Boolean {
        Logger.log("MSDKCustomConfig", "isReady: ${adBiddingBean != null && adBiddingBean!!.failedCode == 0}")
        return adBiddingBean != null && adBiddingBean!!.failedCode == 0
    }

    override fun load(context: Context, adslot: GMAdSlotInterstitial, config: GMCustomServiceConfig) {
        Logger.log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.load")
        moduleId = config.adnNetworkSlotId.toInt()
        adControlManager = AdControlManager.getInstance(context)
        val adSdkParam = adslot.params?.get("KEY_AD_PARAM")
        val moduleInfoObj = adslot.params?.get("KEY_PARENT_MODULE")
        // The parent module must be a BaseModuleDataItemBean whose id equals the slot id. For
        // example, slot id "123" with a parent id of 456 fails with -3. This failure, like the
        // null-result one below, is reported synchronously, while the -2 case goes through
        // TaskRunner.
        if (moduleInfoObj !is BaseModuleDataItemBean || moduleInfoObj.id != moduleId) {
            Logger.log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.callLoadFail, failedCode: -3")
            callLoadFail(GMCustomAdError(-3, "parentModuleInfoBean == null 或 parentModuleInfoBean的id和配置id不一致"))
            return
        }
        // Builds the controller list from the parent module through MSDKAdapterHelper, then hands
        // it to loadGroupAd.
        val adControllerInfoBeans = MSDKAdapterHelper.obtainAdControllerInfoExceptMsdk(context, moduleInfoObj)
        if (adSdkParam !is AdSdkParam) {
            TaskRunner.execute {
                Logger.log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.callLoadFail, failedCode: -2")
                callLoadFail(GMCustomAdError(-2, "adSdkParam为null"))
            }
            return
        }
        // The adapter's listener is set on a new AdSdkParam built from the slot's param, not on
        // the slot's own object.
        val adSdkParamNew = AdSdkParam(adSdkParam)
        adSdkParamNew.listener = loadAdvertDataListener
        Logger.log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.adControlManager.loadGroupAd")
        // requestInfo.start() is called on the slot's original param, just before the group load
        // begins.
        adSdkParam.requestInfo.start()
        // If this returns null, the failure is reported at once and adBiddingBean keeps its
        // earlier value.
        val adBiddingBeans = adControlManager.loadGroupAd(adSdkParamNew, true, adControllerInfoBeans)
        if (adBiddingBeans == null) {
            Logger.log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.callLoadFail, failedCode: -4")
            callLoadFail(GMCustomAdError(-1, "adBiddingBeans为null"))
            return
        }
        // The bean chosen from the returned list is what every later method uses.
        adBiddingBean = MSDKAdapterHelper.obtainMaxEcpmAdBean(adBiddingBeans)
        Logger.log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.adControlManager.loadGroupAd, adBiddingBean: $adBiddingBean")
        // The outcome is reported inside TaskRunner.execute, and the checks read adBiddingBean
        // when the task runs.
        TaskRunner.execute {
            if (adBiddingBean == null) {
                Logger.log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.callLoadFail, failedCode: -1")
                callLoadFail(GMCustomAdError(-1, "adBiddingBean返回null"))
                return@execute
            }
            // A nonzero failedCode is passed through unchanged as the GM error code, with an empty
            // message.
            if (adBiddingBean!!.failedCode != 0) {
                Logger.log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.callLoadFail, failedCode: ${adBiddingBean!!.failedCode}")
                callLoadFail(GMCustomAdError(adBiddingBean!!.failedCode, ""))
                return@execute
            }
            Logger.log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.isClientBidding: ${MSDKAdapterHelper.isClientBidding(this)}")
            // 使用客户端ECPM比价规则填入price值
            if (MSDKAdapterHelper.isClientBidding(this)) {
                // Under client bidding the bean's ecpm goes to GM as a Double price, so an ecpm of
                // 15 becomes 15.0. Otherwise success is reported with no price.
                Logger.log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.callLoadSuccess, ecpm: ${adBiddingBean!!.ecpm.toDouble()}")
                callLoadSuccess(adBiddingBean!!.ecpm.toDouble())
                return@execute
            }
            Logger.log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.callLoadSuccess")
            callLoadSuccess()
        }
    }

    override fun showAd(activity: Activity) {
        Logger.log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.showAd")
        // If the activity is unavailable, nothing is shown and no callback fires.
        if (MSDKAdapterHelper.isActivityUnavailable(activity)) return
        // The stored bid must exist here. Which show path runs depends on the wrapper's runtime
        // type.
        val adObj = MSDKAdapterHelper.obtainBiddingAdObj(adBiddingBean!!)
        if (adObj is GdtAdWrapper) {
            Logger.log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.showAd -- GDT")
            // GdtAdWrapper and BaiduAdWrapper take the adapter listener directly. KsInterstitialAd
            // needs its own interaction listener, mapped below.
            adObj.setListener(loadAdvertDataListener)
            val unifiedInterstitialAD = adObj.adObject as UnifiedInterstitialAD
            unifiedInterstitialAD.show(activity)
        } else if (adObj is KsInterstitialAd) {
            Logger.log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.showAd -- KS")
            // Only click, show, close and video end are forwarded. Skip, page dismiss, video
            // errors and video start are ignored.
            adObj.setAdInteractionListener(object : KsInterstitialAd.AdInteractionListener {
                override fun onAdClicked() {
                    loadAdvertDataListener.onAdClicked(adObj)
                }

                override fun onAdShow() {
                    loadAdvertDataListener.onAdShowed(adObj)
                }

                override fun onSkippedAd() {
                }

                override fun onAdClosed() {
                    loadAdvertDataListener.onAdClosed(adObj)
                }

                override fun onPageDismiss() {
                }

                override fun onVideoPlayError(p0: Int, p1: Int) {
                }

                override fun onVideoPlayEnd() {
                    // This goes to onRewardVideoPlayFinish, which the listener below leaves empty,
                    // so it has no GM effect.
                    loadAdvertDataListener.onRewardVideoPlayFinish(adObj)
                }

                override fun onVideoPlayStart() {
                }

            })
            adObj.showInterstitialAd(activity, null)
        } else if (adObj is BaiduAdWrapper) {
            Logger.log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.showAd -- baidu")
            adObj.setListener(loadAdvertDataListener)
            val expInter = adObj.adObject as ExpressInterstitialAd
            expInter.show(activity)
        } else {
            // Any other type is only logged. GM gets no show or fail callback.
            Logger.log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.showAd -- null")
        }
    }

    override fun receiveBidResult(winStatus: Boolean, winnerPrice: Double, loseReason: Int, extra: Map<String, Any>?) {
        Logger.log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.receiveBidResult -- win: ${winStatus}, winnerPrice: ${winnerPrice}, loseReason: ${loseReason}")
        // A win or a loss is reported on the stored bid. Both branches need load to have set
        // adBiddingBean.
        if (winStatus) {
            adBiddingBean!!.reportWin()
        } else {
            adBiddingBean!!.reportLose()
            // A losing bid is removed from adControlManager only if it was not loaded. A loaded
            // losing bid stays registered under moduleId.
            if (!adBiddingBean!!.isLoaded) {
                adControlManager.removeBidding(moduleId, adBiddingBean)
            }
        }
    }

    // 加载广告状态回调
    private val loadAdvertDataListener: AdCallbacks.AdListener = object : AdCallbacks.AdListener {
        // Reward events have no GM interstitial counterpart here, so they are dropped.
        override fun onRewardVideoPlayFinish(adObj: Any?) {
        }

        // Video finish, skip and show-fail are handed to AdListenerHelper with this listener as
        // the first argument.
        override fun onVideoPlayFinish(adObj: Any?) {
            AdListenerHelper.onVideoPlayFinish(this, adObj)
        }

        // Only logged. GM learns about load failures through the failure calls in load.
        override fun onAdFail(failCode: Int) {
            Logger.log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.onAdFail")
        }

        override fun onAdImageFinish(adInfo: AdInfoBean?) {
        }

        override fun onAdClicked(adObj: Any?) {
            Logger.log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.onAdClicked")
            // Click, show and close are the only events turned into GM interstitial callbacks.
            callInterstitialAdClick()
        }

        override fun onSkippedVideo(adObj: Any?) {
            AdListenerHelper.onSkippedVideo(this, adObj)
        }

        override fun onAdShowed(adObj: Any?) {
            Logger.log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.onAdShowed")
            callInterstitialShow()
        }

        override fun onAdInfoFinish(isSuccess: Boolean, adInfoBean: AdInfoBean?) {
            Logger.log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.onAdInfoFinish")
        }

        override fun onAdClosed(adObj: Any?) {
            Logger.log("MSDKCustomConfig", "MSDKInterstitialAdAdapter.onAdClosed")
            callInterstitialClosed()
        }

        // Reward verification is ignored for interstitials.
        override fun onRewardVerify(rewardVerify: Boolean) {
        }

        override fun onAdShowFail(adObj: Any?) {
            AdListenerHelper.onAdShowFail(this, adObj)
        }
    }
}
