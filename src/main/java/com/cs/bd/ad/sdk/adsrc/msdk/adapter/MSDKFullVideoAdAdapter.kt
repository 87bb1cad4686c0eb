/*
 * Connects the app's own ad loading to a custom full-screen video slot of the
 * GMCustomFullVideoAdapter SDK. load checks the slot params and runs a group load through
 * AdControlManager. It stores the AdBidding that MSDKAdapterHelper picks from the results and
 * reports success or failure back to the base class. isReady, receiveBidResult and showAd all read
 * that stored bean, so load must run first. showAd picks how to display by the concrete ad object
 * type and routes the ad's events through one shared listener, which forwards show, click, close
 * and play-end to the base-class callbacks.
 */
package com.cs.bd.ad.sdk.adsrc.msdk.adapter

import android.app.Activity
import android.content.Context
import com.baidu.mobads.sdk.api.FullScreenVideoAd
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig
import com.bytedance.msdk.api.v2.ad.custom.fullvideo.GMCustomFullVideoAdapter
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo
import com.cs.bd.ad.behavior.AdCallbacks.AdListener
import com.cs.bd.ad.behavior.AdControlManager
import com.cs.bd.ad.bidding.AdBidding
import com.cs.bd.ad.info.AdInfoBean
import com.cs.bd.ad.module.data.BaseModuleDataItemBean
import com.cs.bd.ad.params.AdSdkParam
import com.cs.bd.ad.wrapper.platform.baidu.BaiduAdWrapper
import com.cs.bd.ad.wrapper.platform.gdt.GdtAdWrapper
import com.kwad.sdk.api.KsFullScreenVideoAd
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import app.starter.Logger
import base.common.util.thread.TaskRunner
import java.util.Vector

private const val TAG = "MSDKCustomConfig"

class MSDKFullVideoAdAdapter : GMCustomFullVideoAdapter() {

    /**
     * Set only by load and null until then; receiveBidResult and showAd dereference it with !!, so
     * they need a load that produced a bean.
     */
    private var adBiddingBean: AdBidding? = null

    /**
     * 模块ID
     */
    private var moduleId: Int = -1

    /**
     * 广告模块控制器
     */
    private lateinit var adControlManager: AdControlManager

    /**
     * 广告加载完成回调
     */
    private val loadAdvertDataListener: AdListener =
            object : AdListener {
                // Only logs; whether loading succeeded is judged from the AdBidding's failedCode
                // in load, not from this callback.
                override fun onAdInfoFinish(finish: Boolean, adInfo: AdInfoBean) {
                    Logger.d(TAG, "MSDKFullVideoAdAdapter.onAdInfoFinish")
                }

                // Also reached from the KS onVideoPlayEnd callback in showAd, so play-end from
                // either path ends in callFullVideoComplete.
                override fun onRewardVideoPlayFinish(materialObj: Any) {
                    Logger.d(TAG, "MSDKFullVideoAdAdapter.onRewardVideoPlayFinish")
                    callFullVideoComplete()
                }

                override fun onAdClicked(materialObj: Any) {
                    Logger.d(TAG, "MSDKFullVideoAdAdapter.onAdClicked")
                    callFullVideoAdClick()
                }

                // Only logs; a failed load is reported from failedCode inside load instead.
                override fun onAdFail(code: Int) {
                    Logger.d(TAG, "MSDKFullVideoAdAdapter.onAdFail")
                }

                override fun onAdImageFinish(p0: AdInfoBean?) {
                }

                override fun onAdShowed(materialObj: Any) {
                    Logger.d(TAG, "MSDKFullVideoAdAdapter.onAdShowed")
                    callFullVideoAdShow()
                }

                override fun onAdClosed(materialObj: Any) {
                    Logger.d(TAG, "MSDKFullVideoAdAdapter.onAdClosed")
                    callFullVideoAdClosed()
                }

                override fun onRewardVerify(verified: Boolean) {
                }
            }

    /**
     * Ready means a bean exists and its failedCode is 0; a bean with failedCode -1, or no bean,
     * gives false.
     */
    override fun isReady(): Boolean {
        Logger.d(TAG, "isReady: " + (adBiddingBean != null && adBiddingBean!!.failedCode == 0))
        return adBiddingBean != null && adBiddingBean!!.failedCode == 0
    }

    @Suppress("LongLogTag")
    override fun load(context: Context, adslot: GMAdSlotFullVideo, config: GMCustomServiceConfig) {
        Logger.d(TAG, "MSDKFullVideoAdAdapter.load")
        // toInt throws on a non-numeric slot id, and the parsed value must equal the parent
        // module's moduleId checked below.
        moduleId = config.adnNetworkSlotId.toInt()
        adControlManager = AdControlManager.getInstance(context)
        val adSdkParam = adslot.params?.get("KEY_AD_PARAM")
        val parentModuleInfoBean = adslot.params?.get("KEY_PARENT_MODULE")
        // The is-check also smart-casts parentModuleInfoBean for the call below. This failure is
        // reported at once on the calling thread, while the -2 failure is posted through
        // TaskRunner.
        if (parentModuleInfoBean !is BaseModuleDataItemBean || parentModuleInfoBean.moduleId != moduleId) {
            Logger.d(TAG, "MSDKFullVideoAdAdapter.callLoadFail, failedCode: -3")
            callLoadFail(GMCustomAdError(-3, "parentModuleInfoBean == null 或 parentModuleInfoBean的id和配置id不一致"))
            return
        }

        // 排除 msdk
        val controllerInfoList: List<BaseModuleDataItemBean> = MSDKAdapterHelper.obtainAdControllerInfoExceptMsdk(context, parentModuleInfoBean)
        // The controller list has already been built by this point, even when this check then
        // fails.
        if (adSdkParam !is AdSdkParam) {
            TaskRunner.execute {
                Logger.d(TAG, "MSDKFullVideoAdAdapter.callLoadFail, failedCode: -2")
                callLoadFail(GMCustomAdError(-2, "adSdkParam为null"))
            }
            return
        }

        // The internal listener is set on a new AdSdkParam built from the caller's, while
        // onRequest is called on the caller's own requestTracker.
        val innerAdSdkParam: AdSdkParam = AdSdkParam(adSdkParam)
        innerAdSdkParam.adListener = loadAdvertDataListener

        Logger.d(TAG, "MSDKFullVideoAdAdapter.adControlManager.loadGroupAd")
        // 调用加载
        adSdkParam.requestTracker.onRequest()
        // The true flag and the controller list are passed straight to loadGroupAd; a null Vector
        // fails at once, before any bean is stored.
        val adBiddingBeans: Vector<AdBidding?>? = adControlManager.loadGroupAd(innerAdSdkParam, true, controllerInfoList)
        if (null == adBiddingBeans) {
            Logger.d(TAG, "MSDKFullVideoAdAdapter.callLoadFail, failedCode: -4")
            callLoadFail(GMCustomAdError(-1, "adBiddingBeans为null"))
            return
        }
        // Whatever bean MSDKAdapterHelper picks, null included, is stored and then read again
        // inside the task below.
        adBiddingBean = MSDKAdapterHelper.obtainMaxEcpmAdBean(adBiddingBeans)
        Logger.d(TAG, "MSDKFullVideoAdAdapter.adControlManager.loadGroupAd, adBiddingBean: $adBiddingBean")
        // The outcome is reported from the task that TaskRunner runs, not directly in load.
        TaskRunner.execute {
            if (adBiddingBean != null) {
                if (adBiddingBean!!.failedCode == 0) {
                    Logger.d(TAG, "MSDKFullVideoAdAdapter.isClientBidding: " + MSDKAdapterHelper.isClientBidding(this@MSDKFullVideoAdAdapter))
                    // Under client bidding the bean's ecpm goes to callLoadSuccess as the price;
                    // otherwise success is reported with no price.
                    if (MSDKAdapterHelper.isClientBidding(this@MSDKFullVideoAdAdapter)) {
                        Logger.d(TAG, "MSDKFullVideoAdAdapter.callLoadSuccess, ecpm: " + adBiddingBean!!.ecpm.toDouble())
                        callLoadSuccess(adBiddingBean!!.ecpm)
                    } else {
                        Logger.d(TAG, "MSDKFullVideoAdAdapter.callLoadSuccess")
                        callLoadSuccess()
                    }
                } else {
                    Logger.d(TAG, "MSDKFullVideoAdAdapter.callLoadFail, failedCode: " + adBiddingBean!!.failedCode)
                    // A nonzero failedCode becomes the error code with an empty message, for
                    // example failedCode 3 gives GMCustomAdError(3, "").
                    callLoadFail(GMCustomAdError(adBiddingBean!!.failedCode, ""))
                }
            } else {
                Logger.d(TAG, "MSDKFullVideoAdAdapter.callLoadFail, failedCode: -1")
                callLoadFail(GMCustomAdError(-1, "adBiddingBean返回null"))
            }
        }
    }

    /**
     * 接收GroMore竞价结果，并上报竞胜或竞败
     *
     * @param win         是否竞胜
     * @param winnerPrice 竞胜方出价
     * @param loseReason  竞败原因
     */
    @Suppress("LongLogTag")
    override fun receiveBidResult(win: Boolean, winnerPrice: Double, loseReason: Int, extraInfo: Map<String?, Any?>?) {
        // A win calls reportWin only. A loss calls reportLose and hands the bean back to
        // adControlManager under moduleId only if it has not loaded.
        Logger.d(TAG, "MSDKFullVideoAdAdapter.receiveBidResult -- win: $win, winnerPrice: $winnerPrice, loseReason: $loseReason")
        if (win) {
            adBiddingBean!!.reportWin()
        } else {
            adBiddingBean!!.reportLose()
            if (!adBiddingBean!!.isLoaded) {
                // 回收bidding
                adControlManager.recycleBidding(moduleId, adBiddingBean)
            }
        }
    }

    /**
     * Returns without any callback if the activity is unavailable; otherwise the stored bean's ad
     * object decides which branch shows it.
     */
    override fun showAd(activity: Activity) {
        Logger.d(TAG, "MSDKFullVideoAdAdapter.showAd")
        if (MSDKAdapterHelper.isActivityUnavailable(activity)) {
            return
        }
        val adObj = MSDKAdapterHelper.obtainBiddingAdObj(adBiddingBean!!)
        // For the GDT wrapper, the shared listener is attached to the wrapper, and the wrapped ad
        // is cast to UnifiedInterstitialAD to show it.
        if (adObj is GdtAdWrapper) {
            Logger.d(TAG, "MSDKFullVideoAdAdapter.showAd -- GDT")
            adObj.setAdListener(loadAdvertDataListener)
            (adObj.getAd() as UnifiedInterstitialAD).showFullScreenAD(activity)

        } else if (adObj is KsFullScreenVideoAd) {
            Logger.d(TAG, "MSDKFullVideoAdAdapter.showAd -- KS")
            // The KS listener turns clicks, dismiss and play-end into calls on the shared
            // listener; skip, start and play errors are ignored.
            adObj.setFullScreenVideoAdInteractionListener(object : KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                override fun onAdClicked() {
                    loadAdvertDataListener.onAdClicked(adObj)
                }

                override fun onPageDismiss() {
                    loadAdvertDataListener.onAdClosed(adObj)
                }

                override fun onSkippedVideo() {
                }

                override fun onVideoPlayEnd() {
                    loadAdvertDataListener.onRewardVideoPlayFinish(adObj)
                }

                override fun onVideoPlayError(p0: Int, p1: Int) {
                }

                override fun onVideoPlayStart() {
                }

            })
            adObj.showFullScreenVideoAd(activity, null)
            // Here the shown event is fired right after the show call, not from a KS callback.
            loadAdvertDataListener.onAdShowed(adObj)

        } else if (adObj is BaiduAdWrapper) {
            Logger.d(TAG, "MSDKFullVideoAdAdapter.showAd -- baidu")
            // For the Baidu wrapper, the shared listener is attached, and the wrapped ad is cast
            // to FullScreenVideoAd before show.
            adObj.setAdListener(loadAdvertDataListener)
            (adObj.getAd() as FullScreenVideoAd).show()


        } else {
            // Any other object type shows nothing and fires no callback.
            Logger.d(TAG, "MSDKFullVideoAdAdapter.showAd -- null")
        }

    }
}
