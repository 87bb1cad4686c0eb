/*
 * Bridges this app's own ad loading into the MSDK custom reward-video adapter, so that ads from
 * the app's other sources can run inside the mediation flow. `load` must run first: it validates
 * the slot parameters and sets `moduleId`, `adControlManager` and `adBiddingBean`. It loads a
 * group of bidding ads, keeps the one with the highest ecpm, and reports success or failure back
 * through a posted task. `isReady`, `receiveBidResult` and `showAd` then all work on that stored
 * bean. Ad events from each network are funnelled through one listener that turns them into the
 * adapter's `call*` notifications.
 */
package com.cs.bd.ad.sdk.adsrc.msdk.adapter

import android.app.Activity
import android.content.Context
import com.baidu.mobads.sdk.api.RewardVideoAd
import com.bytedance.msdk.api.reward.RewardItem
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig
import com.bytedance.msdk.api.v2.ad.custom.reward.GMCustomRewardAdapter
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo
import com.cs.bd.ad.bean.AdInfoBean
import com.cs.bd.ad.module.data.BaseModuleDataItemBean
import com.cs.bd.ad.behavior.AdControlManager
import com.cs.bd.ad.behavior.AdCallbacks.AdListener
import com.cs.bd.ad.bidding.AdBidding
import com.cs.bd.ad.params.AdSdkParam
import com.cs.bd.ad.source.wrapper.baidu.BaiduAdWrapper
import com.cs.bd.ad.source.wrapper.gdt.GdtAdWrapper
import com.kwad.sdk.api.KsRewardVideoAd
import com.qq.e.ads.rewardvideo.RewardVideoAD
import app.starter.Logger
import base.common.util.thread.TaskRunner

class MSDKRewardAdAdapter : GMCustomRewardAdapter() {
    /**
     * Shared by the load parameters and every network in `showAd`, so all sources report through
     * the same path. `onAdFail` and `onAdInfoFinish` only log, and `onAdImageFinish` does nothing.
     */
    private val loadAdvertDataListener = object : AdListener {
        override fun onAdClicked(o: Any?) {
            Logger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.onAdClicked")
            callRewardClick()
        }

        override fun onAdClosed(o: Any?) {
            Logger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.onAdClosed")
            callRewardedAdClosed()
        }

        override fun onRewardVideoPlayFinish(o: Any?) {
            callRewardVideoComplete()
        }

        override fun onAdFail(code: Int) {
            Logger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.onAdFail")
        }

        override fun onAdShowed(o: Any?) {
            Logger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.onAdShowed")
            callRewardedAdShow()
        }

        override fun onRewardVerify(verify: Boolean) {
            Logger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.onRewardVerify")
            // Only the verify flag is passed on; the amount is always 0, the name is empty and
            // there is no custom data.
            callRewardVerify(object : RewardItem {
                override fun rewardVerify(): Boolean = verify

                override fun getAmount(): Float = 0f

                override fun getRewardName(): String = ""

                override fun getCustomData(): Map<String, Any>? = null
            })
        }

        override fun onAdInfoFinish(success: Boolean, info: AdInfoBean?) {
            Logger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.onAdInfoFinish")
        }

        override fun onAdImageFinish(info: AdInfoBean?) {
        }
    }

    /**
     * Set only in `load`; calling `receiveBidResult` before `load` throws because this is still
     * uninitialised.
     */
    private lateinit var adControlManager: AdControlManager
    // 当前请求的广告模块
    private var moduleId: Int = -1
    /**
     * Stays null until `load` picks a bean, and also when the helper finds none.
     */
    private var adBiddingBean: AdBidding? = null

    /**
     * Ready only when a bean exists and its `failedCode` is 0. For example, a bean with code 0
     * gives true, while no bean or code -5 gives false.
     */
    override fun isReady(): Boolean {
        Logger.log("MSDKCustomConfig", "isReady: ${adBiddingBean?.failedCode == 0}")
        adBiddingBean?.let {
            return it.failedCode == 0
        }
        return false
    }

    override fun load(context: Context, adslot: GMAdSlotRewardVideo, config: GMCustomServiceConfig) {
        Logger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.load")
        val adNetworkSlotId = config.adnNetworkSlotId
        // The configured slot id doubles as the module id and must equal the parent module's id
        // below.
        moduleId = adNetworkSlotId.toInt()
        adControlManager = AdControlManager.getInstance(context)

        val adSdkParam = adslot.params?.get("KEY_AD_PARAM")
        val parentModuleInfoBean = adslot.params?.get("KEY_PARENT_MODULE")
        // A missing parent, a parent of another type, or a parent with a different id all fail
        // with -3. Unlike the other failures, this one is reported right away rather than posted.
        if (parentModuleInfoBean !is BaseModuleDataItemBean || parentModuleInfoBean.moduleId != moduleId) {
            val failedCode = -3
            Logger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.callLoadFail, failedCode: $failedCode")
            callLoadFail(GMCustomAdError(failedCode, "parentModuleInfoBean == null 或 parentModuleInfoBean的id和配置id不一致"))
            return
        }
        // Controller info for the parent module, excluding MSDK itself, so the group load below
        // only asks the other sources.
        val adControllerInfoExceptMsdk = MSDKAdapterHelper.obtainAdControllerInfoExceptMsdk(context, parentModuleInfoBean)
        if (adSdkParam is AdSdkParam) {
            // The new param carries this adapter's listener, so events from the loaded ad reach
            // the `call*` methods. Statistics are reported on the incoming param.
            val newParam = AdSdkParam(adSdkParam)
            // 这里需要设置listener
            newParam.listener = loadAdvertDataListener
            Logger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.adControlManager.loadGroupAd")
            adSdkParam.statistics.report()
            // A null result fails the load at once.
            val adBiddingBeans = adControlManager.loadGroupAd(newParam, true, adControllerInfoExceptMsdk)
            if (adBiddingBeans == null) {
                val failedCode = -4
                Logger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.callLoadFail, failedCode: $failedCode")
                callLoadFail(GMCustomAdError(-1, "adBiddingBeans为null"))
                return
            }
            // 获取最大ecpm的广告
            adBiddingBean = MSDKAdapterHelper.obtainMaxEcpmAdBean(adBiddingBeans)
            Logger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.adControlManager.loadGroupAd, adBiddingBean: $adBiddingBean")
            // The outcome is posted, so `load` returns before success or failure is reported. The
            // task reads `adBiddingBean` when it runs.
            TaskRunner.post {
                adBiddingBean?.run {
                    if (failedCode == 0) {
                        // bidding广告，需要带ecpm参数
                        Logger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.isClientBidding: ${MSDKAdapterHelper.isClientBidding(this@MSDKRewardAdAdapter)}")
                        // With client bidding the bean's ecpm is sent as a double, e.g. 150
                        // becomes 150.0; otherwise success carries no price.
                        if (MSDKAdapterHelper.isClientBidding(this@MSDKRewardAdAdapter)) {
                            Logger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.callLoadSuccess, ecpm: ${ecpm.toDouble()}")
                            callLoadSuccess(ecpm.toDouble())
                        } else {
                            Logger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.callLoadSuccess")
                            callLoadSuccess()
                        }
                    } else {
                        Logger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.callLoadFail, failedCode: $failedCode")
                        // Any non-zero code is passed through with an empty message.
                        callLoadFail(GMCustomAdError(failedCode, ""))
                    }
                } ?: run {
                    Logger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.callLoadFail, failedCode: -1")
                    callLoadFail(GMCustomAdError(-1, "adBiddingBean返回null"))
                }
            }
            return
        }
        // Reached when the slot params hold no `AdSdkParam`; this failure, code -2, is posted like
        // the others.
        TaskRunner.post {
            val failedCode = -2
            Logger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.callLoadFail, failedCode: $failedCode")
            callLoadFail(GMCustomAdError(failedCode, "adSdkParam为null"))
        }
    }

    /**
     * Requires a bean from `load`, because the `!!` throws if none was chosen.
     */
    override fun receiveBidResult(win: Boolean, winnerPrice: Double, loseReason: Int, extraJson: Map<String, Any>?) {
        Logger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.receiveBidResult -- win: $win, winnerPrice: $winnerPrice, loseReason: $loseReason")
        if (win) {
            adBiddingBean!!.reportWin()
        } else {
            adBiddingBean!!.reportLose()
            // 竞价失败且未加载的广告从控制器中移除
            if (!adBiddingBean!!.isLoaded) {
                adControlManager.removeBidding(moduleId, adBiddingBean)
            }
        }
    }

    override fun showAd(activity: Activity) {
        Logger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.showAd")
        // An unusable activity ends the call without showing anything or sending any callback.
        if (MSDKAdapterHelper.isActivityUnavailable(activity)) return
        // The concrete ad object decides the branch below. The casts to each network's ad class
        // throw if the wrapper holds another type.
        val biddingAdObj = MSDKAdapterHelper.obtainBiddingAdObj(adBiddingBean!!)
        when (biddingAdObj) {
            is GdtAdWrapper -> {
                // 广点通
                Logger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.showAd -- GDT")
                biddingAdObj.setAdListener(loadAdvertDataListener)
                val rewardVideoAd = biddingAdObj.ad as RewardVideoAD
                rewardVideoAd.showAD(activity)
            }
            is KsRewardVideoAd -> {
                Logger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.showAd -- KS")
                // 快手
                biddingAdObj.setRewardAdInteractionListener(object : KsRewardVideoAd.RewardAdInteractionListener {
                    override fun onAdClicked() {
                        loadAdvertDataListener.onAdClicked(biddingAdObj)
                    }

                    override fun onPageDismiss() {
                        loadAdvertDataListener.onAdClosed(biddingAdObj)
                    }

                    override fun onVideoPlayError(code: Int, extra: Int) {}

                    override fun onVideoPlayEnd() {
                        loadAdvertDataListener.onRewardVideoPlayFinish(biddingAdObj)
                    }

                    override fun onVideoSkipToEnd(playDuration: Long) {}

                    override fun onRewardVerify() {
                        loadAdvertDataListener.onRewardVerify(true)
                    }

                    override fun onRewardStepVerify(taskType: Int, currentTaskStatus: Int) {}
                    override fun onVideoPlayStart() {}
                })
                biddingAdObj.showRewardVideoAd(activity, null)
                // Nothing in this bridged listener reports the show, so it is signalled here right
                // after the show call returns.
                loadAdvertDataListener.onAdShowed(biddingAdObj)
            }
            is BaiduAdWrapper -> {
                // 百度
                Logger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.showAd -- baidu")
                biddingAdObj.setAdListener(loadAdvertDataListener)
                val rewardVideo = biddingAdObj.ad as RewardVideoAd
                rewardVideo.show()
            }
            else -> {
                // Any other object is neither shown nor reported.
                Logger.log("MSDKCustomConfig", "MSDKRewardAdAdapter.showAd -- null")
            }
        }
    }
}
