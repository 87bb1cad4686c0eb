/*
 * Connects a mediation SDK's custom splash slot to the app's own group ad loading. load checks the
 * slot parameters and loads ads through AdControlManager using a copied AdSdkParam whose listener
 * is loadAdvertDataListener. It stores the bean chosen by MSDKAdapterHelper.obtainMaxEcpmAdBean in
 * adBiddingBean, then reports success or failure from a task posted to TaskRunner. isReady,
 * receiveBidResult and showAd all read adBiddingBean, so they depend on load having set it first.
 * Show, click and close events from the displayed ad reach the splash callbacks through
 * loadAdvertDataListener.
 */
package com.cs.bd.ad.sdk.adsrc.msdk.adapter

import android.content.Context
import android.view.ViewGroup
import com.baidu.mobads.sdk.api.SplashAd
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig
import com.bytedance.msdk.api.v2.ad.custom.splash.GMCustomSplashAdapter
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash
import com.cs.bd.ad.bidding.AdBidding
import com.cs.bd.ad.behavior.AdCallbacks
import com.cs.bd.ad.behavior.AdControlManager
import com.cs.bd.ad.bean.AdInfoBean
import com.cs.bd.ad.module.data.BaseModuleDataItemBean
import com.cs.bd.ad.params.AdSdkParam
import com.cs.bd.ad.source.impl.baidu.BaiduAdWrapper
import com.cs.bd.ad.source.impl.gdt.GdtAdWrapper
import com.kwad.sdk.api.KsSplashScreenAd
import com.qq.e.ads.splash.SplashAD
import app.starter.Logger
import base.common.util.thread.TaskRunner
import java.lang.ref.WeakReference

/**
 * 开屏广告。
 */
class MSDKSplashAdAdapter : GMCustomSplashAdapter() {

    /**
     * 上下文引用
     */
    private var contextRef: WeakReference<Context>? = null

    /**
     * 模块id
     */
    private var moduleId: Int = -1

    /**
     * Assigned at the start of load. receiveBidResult's lose path uses it, so calling that before
     * load throws UninitializedPropertyAccessException.
     */
    private lateinit var adControlManager: AdControlManager

    /**
     * Stays null until load reaches the bidding step; throughout this class a failedCode of 0 is
     * treated as a successful load.
     */
    private var adBiddingBean: AdBidding? = null

    /**
     * 是否加载完毕
     */
    override fun isReady(): Boolean {
        // A null bean yields null == 0, which is false, so the adapter is ready only after load
        // has stored a bean whose failedCode is 0.
        Logger.i("MSDKCustomConfig", "isReady: " + (adBiddingBean?.failedCode == 0))
        return adBiddingBean?.failedCode == 0
    }

    /**
     * 加载广告。
     *
     * @param context   上下文
     * @param adslot    广告位对象
     * @param config    用于广告加载的相关信息
     */
    override fun load(
        context: Context,
        adslot: GMAdSlotSplash,
        config: GMCustomServiceConfig
    ) {
        Logger.i("MSDKCustomConfig", "MSDKSplashAdAdapter.load")
        contextRef = WeakReference(context)
        // The slot id string is parsed as a number and must equal the parent module's id below; a
        // non-numeric id makes toInt throw before any callback fires.
        moduleId = config.adnNetworkSlotId.toInt()
        adControlManager = AdControlManager.getInstance(context)

        // Both values come from the slot's parameter map and may be absent or of another type; the
        // type checks below treat either case as invalid input.
        val adSdkParam = adslot.params?.get("KEY_AD_PARAM")
        val parentModuleInfoBean = adslot.params?.get("KEY_PARENT_MODULE")

        // 没有传进来数据的话提前返回
        if (parentModuleInfoBean !is BaseModuleDataItemBean || parentModuleInfoBean.moduleId != moduleId) {
            Logger.i(
                "MSDKCustomConfig", "MSDKSplashAdAdapter.callLoadFail, failedCode: -3"
            )
            // Unlike the other failure paths, this -3 failure is reported directly inside load
            // rather than from a posted task.
            callLoadFail(
                GMCustomAdError(
                    -3,
                    "parentModuleInfoBean == null 或 parentModuleInfoBean的id和配置id不一致"
                )
            )
            return
        }

        // 获取广控信息
        val adControllerInfos =
            MSDKAdapterHelper.obtainAdControllerInfoExceptMsdk(context, parentModuleInfoBean)

        // 加载广告
        if (adSdkParam is AdSdkParam) {
            // 用副本加载，回调交给本适配器的监听
            val newAdSdkParam = AdSdkParam(adSdkParam)
            newAdSdkParam.mAdListener = loadAdvertDataListener
            Logger.i(
                "MSDKCustomConfig",
                "MSDKSplashAdAdapter.adControlManager.loadGroupAd"
            )
            // The tracker is started on the caller's parameter object, not on the copy passed to
            // loadGroupAd.
            adSdkParam.loadTracker.start()
            // The returned list is used as soon as the call returns: null ends the load, otherwise
            // one bean is picked from it before the result is posted.
            val adBiddingBeans = adControlManager.loadGroupAd(
                newAdSdkParam,
                true,
                adControllerInfos
            )
            // adBiddingBeans是空的话提前返回
            if (adBiddingBeans == null) {
                Logger.i(
                    "MSDKCustomConfig",
                    "MSDKSplashAdAdapter.callLoadFail, failedCode: -4"
                )
                // A null group result fails at once, inside load, with code -1.
                callLoadFail(GMCustomAdError(-1, "adBiddingBeans为null"))
                return
            }
            // 获取广告属性
            adBiddingBean = MSDKAdapterHelper.obtainMaxEcpmAdBean(adBiddingBeans)
            Logger.i(
                "MSDKCustomConfig",
                "MSDKSplashAdAdapter.adControlManager.loadGroupAd, adBiddingBean: $adBiddingBean"
            )

            // The callback is delivered from a posted task, not from inside load. There are three
            // outcomes: failedCode 0 gives success, another code gives failure with that code, and
            // a null bean gives failure with -1.
            TaskRunner.post(Runnable {
                if (adBiddingBean != null) {
                    if (adBiddingBean?.failedCode == 0) {
                        Logger.i(
                            "MSDKCustomConfig",
                            "MSDKSplashAdAdapter.adBiddingBean is rebidding: ${adBiddingBean!!.isRebidding}"
                        )
                        Logger.i(
                            "MSDKCustomConfig",
                            "MSDKSplashAdAdapter.isClientBidding: ${MSDKAdapterHelper.isClientBidding(this)}"
                        )
                        // With client bidding the bean's ecpm is passed as the price, so an ecpm
                        // of 150 leads to callLoadSuccess(150.0). Otherwise success is reported
                        // without a price.
                        if (MSDKAdapterHelper.isClientBidding(this)) {
                            Logger.i(
                                "MSDKCustomConfig",
                                "MSDKSplashAdAdapter.callLoadSuccess, ecpm: ${adBiddingBean!!.ecpm.toDouble()}"
                            )
                            callLoadSuccess(adBiddingBean!!.ecpm.toDouble())
                        } else {
                            Logger.i(
                                "MSDKCustomConfig", "MSDKSplashAdAdapter.callLoadSuccess"
                            )
                            callLoadSuccess()
                        }
                    } else {
                        Logger.i(
                            "MSDKCustomConfig",
                            "MSDKSplashAdAdapter.callLoadFail, failedCode: ${adBiddingBean!!.failedCode}"
                        )
                        callLoadFail(GMCustomAdError(adBiddingBean!!.failedCode, ""))
                    }
                } else {
                    Logger.i(
                        "MSDKCustomConfig",
                        "MSDKSplashAdAdapter.callLoadFail, failedCode: -1"
                    )
                    callLoadFail(GMCustomAdError(-1, "adBiddingBean返回null"))
                }
            })
        }
        // adSdkParam无效的话回调失败
        else {
            // If KEY_AD_PARAM is missing or is not an AdSdkParam, the -2 failure is also posted,
            // even though no load was started.
            TaskRunner.post(Runnable {
                Logger.i(
                    "MSDKCustomConfig",
                    "MSDKSplashAdAdapter.callLoadFail, failedCode: -2"
                )
                callLoadFail(GMCustomAdError(-2, "adSdkParam为null"))
            })
        }
    }

    /**
     * 竞价结果回调。
     *
     * @param isWin     是否竞胜
     * @param winPrice  竞价胜出价格
     * @param loseCode  竞败原因
     * @param adnInfo   Adn信息
     */
    override fun receiveBidResult(
        isWin: Boolean,
        winPrice: Double,
        loseCode: Int,
        adnInfo: Map<String, Any>?
    ) {
        Logger.i(
            "MSDKCustomConfig",
            "MSDKSplashAdAdapter.receiveBidResult -- win: $isWin, winnerPrice: $winPrice, loseReason: $loseCode"
        )
        // Both branches dereference adBiddingBean with !!, so a bid result that arrives before
        // load has stored a bean throws a NullPointerException. A loss is always reported to the
        // bean, but it is handed to handleLoseBidding only when the bean is not rebidding.
        if (isWin) {
            adBiddingBean!!.reportWin()
        } else {
            adBiddingBean!!.reportLose()
            if (!adBiddingBean!!.isRebidding) {
                adControlManager.handleLoseBidding(moduleId, adBiddingBean)
            }
        }
    }

    /**
     * 展示广告
     *
     * @param container 广告容器
     */
    override fun showAd(container: ViewGroup) {
        Logger.i("MSDKCustomConfig", "MSDKSplashAdAdapter.showAd")
        // The display path is chosen by the runtime type of the stored ad object. The two wrapper
        // types get loadAdvertDataListener attached before their ad is shown, so their events
        // reach the splash callbacks.
        val adObj = MSDKAdapterHelper.obtainBiddingAdObj(adBiddingBean!!)
        when (adObj) {
            is GdtAdWrapper -> {
                Logger.i("MSDKCustomConfig", "MSDKSplashAdAdapter.showAd -- GDT")
                adObj.adListener = loadAdvertDataListener
                val gdtAd = (adObj.ad as SplashAD)
                gdtAd.showAd(container)
            }
            is KsSplashScreenAd -> {
                Logger.i("MSDKCustomConfig", "MSDKSplashAdAdapter.showAd -- KS")
                // The context is held weakly. If it has been collected, no view is added and no
                // splash callback fires for this ad.
                val context = contextRef?.get()
                if (context != null) {
                    container.addView(
                        adObj.getView(context,
                            object : KsSplashScreenAd.SplashScreenAdInteractionListener {
                                // Only show start, click and skip are forwarded. A skip is treated
                                // as a close, which leads to callSplashAdDismiss.
                                override fun onAdClicked() {
                                    loadAdvertDataListener.onAdClicked(adObj)
                                }

                                // Show errors, show end and the download-dialog events are
                                // ignored, so none of them reach the mediation callbacks.
                                override fun onAdShowError(code: Int, msg: String?) {}

                                override fun onAdShowEnd() {}

                                override fun onAdShowStart() {
                                    loadAdvertDataListener.onAdShowed(adObj)
                                }

                                override fun onDownloadTipsDialogShow() {}

                                override fun onDownloadTipsDialogCancel() {}

                                override fun onDownloadTipsDialogDismiss() {}

                                override fun onSkippedAd() {
                                    loadAdvertDataListener.onAdClosed(adObj)
                                }
                            })
                    )
                }
            }
            is BaiduAdWrapper -> {
                Logger.i("MSDKCustomConfig", "MSDKSplashAdAdapter.showAd -- baidu")
                adObj.adListener = loadAdvertDataListener
                val baiduAd = (adObj.ad as SplashAd)
                baiduAd.show(container)
            }
            else -> {
                Logger.i("MSDKCustomConfig", "MSDKSplashAdAdapter.showAd -- null")
            }
        }
    }

    /**
     * 加载广告监听
     */
    private val loadAdvertDataListener = object : AdCallbacks.AdListener {
        override fun onAdInfoFinish(success: Boolean, adInfoBean: AdInfoBean?) {
            Logger.i("MSDKCustomConfig", "MSDKSplashAdAdapter.onAdInfoFinish")
        }

        override fun onAdShowed(adObj: Any?) {
            Logger.i("MSDKCustomConfig", "MSDKSplashAdAdapter.onAdShowed")
            callSplashAdShow()
        }

        override fun onAdClicked(adObj: Any?) {
            Logger.i("MSDKCustomConfig", "MSDKSplashAdAdapter.onAdClicked")
            callSplashAdClicked()
        }

        override fun onAdClosed(adObj: Any?) {
            Logger.i("MSDKCustomConfig", "MSDKSplashAdAdapter.onAdClosed")
            callSplashAdDismiss()
        }

        override fun onAdShowFail(adObj: Any?) {
            super.onAdShowFail(adObj)
        }

        override fun onAdFail(statusCode: Int) {
            // A failure reported here is only logged. The load result reaches the mediation SDK
            // solely through the task posted in load.
            Logger.i("MSDKCustomConfig", "MSDKSplashAdAdapter.onAdFail")
        }

        override fun onAdImageFinish(adInfoBean: AdInfoBean?) {}

        override fun onVideoPlayFinish(adObj: Any?) {
            super.onVideoPlayFinish(adObj)
        }

        override fun onSkippedVideo(adObj: Any?) {
            super.onSkippedVideo(adObj)
        }

        override fun onRewardVerify(verified: Boolean) {}

        override fun onRewardVideoPlayFinish(adObj: Any?) {}
    }
}
