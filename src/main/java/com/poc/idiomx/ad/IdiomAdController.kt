/*
 * Preloads, loads and shows ads through the ad SDK's AdController, but only while MembershipState
 * holds true. The load paths share one sequence: check isAdEnabled, report through onLoadResult
 * whether no pending bean exists for the module, build an IdiomAdManager, start a lifecycle-bound
 * load, then in the result lambda take the pending bean, wrap its listener and render it with
 * AdShowUtil. loadAd and showAd split that sequence in two, parking the bean in loadedAds between
 * the calls.
 */
package com.poc.idiomx.ad

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import app.reward.RewardVideoHooker
import app.starter.Logger
import com.cs.bd.ad.manager.extend.AdBean
import com.cs.bd.ad.manager.extend.AdBean.AdBeanListener
import com.cs.bd.ad.manager.extend.AdController
import com.cs.bd.ad.manager.extend.AdShowUtil
import com.cs.bd.ad.manager.extend.DislikeClickListener
import com.cs.bd.ad.manager.extend.NativeAdContainer
import com.cs.bd.ad.manager.extend.NativeAdHolder
import com.dorrofen.shenbi.R
import com.poc.idiomx.AppHolder
import com.poc.idiomx.abtest.ABTestManager
import com.poc.idiomx.abtest.bean.AdConfigBean
import com.poc.idiomx.stats.Seq103Statistic
import com.poc.idiomx.util.ScreenUtils
import com.poc.idiomx.viewmodel.MembershipState

object IdiomAdController {

    /**
     * Plain alias that delegates to preloadInterstitialAd.
     */
    @JvmStatic
    fun preloadInterstitial(activity: Activity, adModuleId: Int) {
        preloadInterstitialAd(activity, adModuleId)
    }

    /**
     * 预加载插屏/全屏视频
     */
    @JvmStatic
    fun preloadInterstitialAd(activity: Activity, adModuleId: Int) {
        if (!isAdEnabled()) return
        // A load starts only when no pending bean already exists for this module id, so repeated
        // preloads do not queue duplicate loads.
        if (!AdController.getInstance().hasPendingAdBean(adModuleId)) {
            Logger.d("IdiomAdController", "插屏/全屏视频：moduleid=$adModuleId 开始预加载")
            val adManager = IdiomAdManager(activity, adModuleId, isDebug = false)
            AdController.getInstance().tryLoadAd(adManager)
        } else {
            Logger.d("IdiomAdController", "插屏/全屏视频：moduleid=$adModuleId 广告已存在，无需预加载")
        }
    }

    /**
     * 预加载信息流模板
     */
    @JvmStatic
    fun preloadInfoFlow(
        activity: Activity,
        adModuleId: Int,
        infoFlowWidth: Int = ScreenUtils.getScreenWidth() - activity.resources.getDimensionPixelSize(
            R.dimen.sw_75dp
        ) * 2
    ) {
        if (!isAdEnabled()) return

        if (!AdController.getInstance().hasPendingAdBean(adModuleId)) {
            Logger.d("IdiomAdController", "信息流模板：moduleid=$adModuleId 开始预加载")
            val adManager = IdiomAdManager(activity, adModuleId, isDebug = false)
            // The template width reaches the manager through loadedCount; the default is screen
            // width minus twice the sw_75dp margin, e.g. 1080 px − 2 × 40 px = 1000 px.
            adManager.loadedCount = infoFlowWidth
            AdController.getInstance().tryLoadAd(adManager)
        } else {
            Logger.d("IdiomAdController", "信息流模板：moduleid=$adModuleId 广告已存在，无需预加载")
        }
    }

    /**
     * 显示插屏/全屏视频广告
     * @param activity 展示广告的页面
     * @param lifecycleOwner 生命周期持有者
     * @param adModuleId 广告位id
     * @param showLoadingView 是否显示正在加载布局
     * @param callback 广告回调
     * @param listener 广告二次回调
     */
    @JvmStatic
    fun showInterstitial(
        activity: Activity,
        lifecycleOwner: LifecycleOwner,
        adModuleId: Int,
        showLoadingView: Boolean = true,
        callback: AdCallback? = null,
        listener: AdBeanListener? = null
    ) {
        // Called before loading, with the callback's availability, or true when there is no
        // callback.
        RewardVideoHooker.setTipPending(callback?.isAvailable() ?: true)
        // The inner callback wraps the caller's one so the loading view is shown and hidden around
        // the load, then forwards each event unchanged.
        loadInterstitial(
            activity,
            lifecycleOwner,
            adModuleId,
            object : AdCallback {
                override fun isAvailable() = callback?.isAvailable() ?: true

                override fun onLoadResult(success: Boolean) {
                    // success is true only when no pending ad existed, so the loading view appears
                    // only when a fresh load must run; it is removed again on both onAdLoaded and
                    // onAdFailed.
                    if (showLoadingView && success) {
                        toggleLoadingView(activity, true)
                    }
                    callback?.onLoadResult(success)
                }

                override fun onAdLoaded(data: com.cs.bd.ad.manager.extend.AdData) {
                    if (showLoadingView) {
                        toggleLoadingView(activity, false)
                    }
                    callback?.onAdLoaded(data)
                }

                override fun onAdFailed(errorCode: Int) {
                    if (showLoadingView) {
                        toggleLoadingView(activity, false)
                    }
                    callback?.onAdFailed(errorCode)
                }
            },
            listener
        )
    }

    /**
     * 加载插屏/全屏视频广告
     * @param activity 展示广告的页面
     * @param lifecycleOwner 生命周期持有者
     * @param adModuleId 广告位id
     * @param callback 广告回调
     * @param listener 广告二次回调
     */
    @JvmStatic
    fun loadInterstitial(
        activity: Activity,
        lifecycleOwner: LifecycleOwner,
        adModuleId: Int,
        callback: AdCallback? = null,
        listener: AdBeanListener? = null
    ) {
        // 错误码：1 广告未启用，2 回调已不可用，3 加载失败
        if (!isAdEnabled()) {
            callback?.onAdFailed(1)
            return
        }

        // Evaluated before load starts, so it reflects whether a pending bean existed at call
        // time.
        callback?.onLoadResult(!AdController.getInstance().hasPendingAdBean(adModuleId))
        val adManager = IdiomAdManager(activity, adModuleId, isDebug = false)
        AdController.getInstance().bindLifecycle(lifecycleOwner).load(adManager) { id, isLoaded ->
            if (isLoaded) {
                // Availability is rechecked after the load finishes, so a caller that became
                // unavailable meanwhile gets code 2 and this code does not take or show the ad.
                if (callback != null && !callback.isAvailable()) {
                    callback.onAdFailed(2)
                    return@load
                }

                // 取出广告并设置广告行为监听
                val adBean = AdController.getInstance().getPendingAdBean(id, 0)
                // The listener is replaced before AdShowUtil.showAd so that the show events of
                // this bean go through the wrapper.
                adBean?.listener = createListenerWrapper(listener)

                // 展示广告
                val adData = adBean?.adData
                if (adData != null) {
                    AdShowUtil.showAd(NativeAdHolder(activity, adData, null))
                    callback?.onAdLoaded(adData)
                } else {
                    callback?.onAdFailed(3)
                }
            } else {
                callback?.onAdFailed(3)
            }
        }
    }

    /**
     * 预加载激励视频
     */
    @JvmStatic
    fun preloadRewardAd(activity: Activity, adModuleId: Int) {
        // Reward video preloads use the same path as interstitials.
        preloadInterstitialAd(activity, adModuleId)
    }

    /**
     * 加载&展示激励视频广告，展示方式同插屏/全屏视频
     */
    @JvmStatic
    fun loadRewardVideo(
        activity: Activity,
        lifecycleOwner: LifecycleOwner,
        adModuleId: Int,
        adCallback: AdCallback? = null,
        listener: AdBeanListener? = null
    ) {
        loadInterstitial(activity, lifecycleOwner, adModuleId, adCallback, listener)
    }

    /**
     * Ads taken by loadAd and not yet shown, with their listeners, by module id.
     */
    private val loadedAds = HashMap<Int, Pair<AdBean, AdBeanListener?>>()

    /**
     * 只加载广告（错误码同loadInterstitial），之后由showAd展示
     */
    @JvmStatic
    fun loadAd(
        activity: Activity,
        lifecycleOwner: LifecycleOwner,
        adModuleId: Int,
        adCallback: AdCallback? = null,
        adListener: AdBeanListener? = null
    ) {
        if (!isAdEnabled()) {
            adCallback?.onAdFailed(1)
            return
        }

        adCallback?.onLoadResult(!AdController.getInstance().hasPendingAdBean(adModuleId))
        val adManager = IdiomAdManager(activity, adModuleId, isDebug = false)
        AdController.getInstance().bindLifecycle(lifecycleOwner).load(adManager) { id, isLoaded ->
            if (isLoaded) {
                if (adCallback != null && !adCallback.isAvailable()) {
                    adCallback.onAdFailed(2)
                    return@load
                }

                val adBean = AdController.getInstance().getPendingAdBean(id, 0)
                val adData = adBean?.adData
                if (adData != null) {
                    // A later successful loadAd for the same module replaces the earlier entry
                    // together with its listener.
                    loadedAds[id] = Pair(adBean, adListener)
                    adCallback?.onAdLoaded(adData)
                }
            } else {
                adCallback?.onAdFailed(3)
            }
        }
    }

    /**
     * 展示loadAd加载的广告；没有已加载的广告时不做任何事
     */
    @JvmStatic
    fun showAd(activity: Activity, adModuleId: Int) {
        // remove makes each parked ad shown at most once; with no entry for the module, nothing
        // happens.
        val (adBean, listener) = loadedAds.remove(adModuleId) ?: return
        // The listener is wrapped only at show time, so show events reach the listener given to
        // loadAd.
        adBean.listener = createListenerWrapper(listener)
        AdShowUtil.showAd(NativeAdHolder(activity, adBean.adData!!, null))
    }

    /**
     * 加载&展示信息流模板广告
     * @param activity
     * @param lifecycleOwner 生命周期持有者
     * @param adModuleId 广告ID
     * @param adContainer 广告容器
     * @param callback 广告回调
     * @param listener 广告二次回调
     * @param infoFlowWidth 信息流模板宽(单位px)
     */
    @JvmStatic
    fun showNativeAd(
        activity: Activity,
        lifecycleOwner: LifecycleOwner,
        adModuleId: Int,
        adContainer: NativeAdContainer,
        callback: AdCallback? = null,
        listener: AdBeanListener? = null,
        infoFlowWidth: Int = AppHolder.getContext().resources.getDimensionPixelSize(R.dimen.sw_1021dp) - AppHolder.getContext().resources.getDimensionPixelSize(R.dimen.sw_45dp) * 2
    ) {
        if (!isAdEnabled()) {
            callback?.onAdFailed(1)
            return
        }

        callback?.onLoadResult(!AdController.getInstance().hasPendingAdBean(adModuleId))
        val adManager = IdiomAdManager(activity, adModuleId, isDebug = false)
        // Default width is the sw_1021dp dimension minus twice sw_45dp, e.g. 1000 px − 2 × 40 px =
        // 920 px, passed on through loadedCount.
        adManager.loadedCount = infoFlowWidth
        AdController.getInstance().bindLifecycle(lifecycleOwner).load(adManager) { id, isLoaded ->
            if (isLoaded) {
                if (callback != null && !callback.isAvailable()) {
                    callback.onAdFailed(2)
                    return@load
                }

                val adBean = AdController.getInstance().getPendingAdBean(id, 0)
                if (adBean != null) {
                    adBean.listener = createListenerWrapper(listener)
                    val adData = adBean.adData
                    if (adData != null) {
                        // The container becomes visible only once ad data exists; a dislike click
                        // clears its views, hides it and then calls onDismiss.
                        adContainer.visibility = View.VISIBLE
                        AdShowUtil.showAd(NativeAdHolder(activity, adData, adContainer).also { holder ->
                            holder.handler = object : DislikeClickListener {
                                override fun onDislikeClicked() {
                                    adContainer.removeAllViews()
                                    adContainer.visibility = View.GONE
                                    callback?.onDismiss()
                                }
                            }
                        })
                        callback?.onAdLoaded(adData)
                    }
                }
            } else {
                callback?.onAdFailed(3)
            }
        }
    }

    /**
     * 展示横幅广告
     */
    fun showBannerAd(activity: Activity, adBean: AdBean, adContainer: NativeAdContainer?, timeoutTask: TimeoutTask) {
        // For adType 69 the timeout task is invoked at once, before the banner is rendered.
        if (adBean.adData?.adType == 69) {
            timeoutTask.onTimeout()
        }
        adContainer?.setBackgroundResource(R.drawable.ad_banner_bg)
        val holder = NativeAdHolder(activity, adBean.adData!!, adContainer).also { holder ->
            holder.loaded = false
            holder.rendered = true
        }
        AdShowUtil.showAd(holder)
    }

    /**
     * 设置正在加载布局显示状态
     */
    private fun toggleLoadingView(activity: Activity, visible: Boolean) {
        // Show and hide must pair: each show inflates another copy of the loading layout into
        // content_view, and each hide removes only the first view found with id cl_video_loading.
        val contentView = activity.findViewById<ConstraintLayout>(R.id.content_view)
        if (visible) {
            LayoutInflater.from(activity).inflate(R.layout.video_loading_view, contentView, true)
        } else {
            val loadingView = contentView.findViewById<View>(R.id.cl_video_loading)
            if (loadingView != null) {
                contentView.removeView(loadingView)
            }
        }
    }

    /**
     * 包装广告行为监听
     */
    private fun createListenerWrapper(listener: AdBeanListener?): AdBeanListener {
        // Forwards every event to the optional listener; onAdShowed also reports the show value
        // after forwarding.
        return object : AdBeanListener {
            override fun onAdShowFail(adBean: AdBean) {
                listener?.onAdShowFail(adBean)
            }

            override fun onAdShowed(adBean: AdBean) {
                listener?.onAdShowed(adBean)
                // 展示广告后统计展示价值
                Seq103Statistic.reportAdShowValue(adBean.adData!!)
            }

            override fun onAdClicked(adBean: AdBean) {
                listener?.onAdClicked(adBean)
            }

            override fun onVideoPlayFinished() {
                listener?.onVideoPlayFinished()
            }

            override fun onAdClosed() {
                listener?.onAdClosed()
            }

            override fun onRewardVerify(verify: Boolean) {
                listener?.onRewardVerify(verify)
            }
        }
    }

    fun isAdEnabled(): Boolean {
        // Compared with == true, so a null membership value counts as disabled.
        return MembershipState.membershipState.value == true
    }

    fun getConfig(): AdConfigBean {
        // The as cast throws when the bean stored under this id is not an AdConfigBean.
        return ABTestManager.getConfigBean(952) as AdConfigBean
    }

    /**
     * 按广告位获取间隔
     */
    fun getIntervalSeconds(isFirstModuleId: Boolean): Int {
        // Returns the firstModuleId or secondModuleId field of the current config.
        return if (isFirstModuleId) getConfig().firstModuleId else getConfig().secondModuleId
    }
}
