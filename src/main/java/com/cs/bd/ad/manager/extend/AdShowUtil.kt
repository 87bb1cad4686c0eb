/*
 * Shows a loaded ad by choosing a display routine from the runtime class of holder.adData, then a
 * branch from the ad's style. Styles that need a host view detach the SDK view from any earlier
 * parent, clear holder.container, add the view and make the container visible. Full-screen styles
 * only hand the activity to the wrapper. For feed ads, showKsContainers and showTtContainers
 * spread the ads over holder.container and the optional holder.adContainer. Dislike selections
 * reported by SDK callbacks go to holder.handler, and style values with no branch show nothing.
 */
package com.cs.bd.ad.manager.extend

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bytedance.msdk.api.v2.GMDislikeCallback
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTBannerAd
import app.starter.Logger

/**
 * Keeps no state of its own and reads every input from the holder; it changes views directly, so
 * calls belong on the main thread.
 */
object AdShowUtil {

    @JvmStatic
    fun showAd(parameter: NativeAdHolder) {
        val adData = parameter.adData
        Logger.i("AdShowUtil", "开始展示广告")
        when (adData) {
            is KsAdWrapper -> {
                Logger.i("AdShowUtil", "KSAdData showKsAd")
                showKsAd(parameter)
            }
            is TouTiaoAdWrapper -> {
                Logger.i("AdShowUtil", "TTAdData showTtAd")
                showTtAd(parameter)
            }
            is ExpressAdWrapper -> {
                Logger.i("AdShowUtil", "GDTAdData showGdtAd")
                showGdtAd(parameter)
            }
            is GroMoreAdWrapper -> {
                Logger.i("AdShowUtil", "MAdData showMAd")
                showMAd(parameter)
            }
            is WindAdWrapper -> {
                Logger.i("AdShowUtil", "SigmobAdData showMAd")
                showSigmobAd(parameter)
            }
            is BdAdData -> {
                Logger.i("AdShowUtil", "baidu showBdAd")
                showBdAd(parameter)
            }
            else -> throw IllegalStateException()
        }

    }

    private fun showBdAd(holder: NativeAdHolder) {
        Logger.d("AdShowUtil", "showBdAd")
        val adData = holder.adData as BdAdData

        val activity = holder.activity
        // SPLASH and NATIVE need holder.container and throw NullPointerException when it is null;
        // REWARD_VIDEO takes no activity. A style with no branch here, such as BANNER, falls
        // through and nothing is shown.
        when (adData.style) {
            AdStyle.FULL_SCREEN_VIDEO -> {
                adData.showFullScreenVideo(activity)
            }
            AdStyle.SPLASH -> {
                adData.showSplash(holder.container!!)
            }
            AdStyle.REWARD_VIDEO -> adData.showRewardVideo()
            AdStyle.NATIVE -> {
                adData.showNativeFeed(activity, holder.container!!)

            }
            AdStyle.INTERSTITIAL -> adData.showInterstitial(activity)
        }
    }

    private fun showGdtAd(holder: NativeAdHolder) {
        val adData = holder.adData as ExpressAdWrapper
        val activity = holder.activity
        val container = holder.container
        when (adData.style) {
            AdStyle.BANNER -> {
                // Banner style is rejected for this wrapper instead of being ignored.
                throw IllegalStateException("not support")
            }
            AdStyle.INTERSTITIAL -> {
                adData.showUnifiedInterstitial(activity)
            }
            AdStyle.NATIVE -> {
                //必须把旧的广告View移除
                container!!
                // Only the first express view is used. With an empty list the container is left as
                // it was, neither cleared nor made visible.
                adData.expressViews.apply {
                    if (isNotEmpty()) {
                        val expressView = get(0)
                        expressView.render()
                        // addView throws IllegalStateException for a view that still has a parent,
                        // so the old parent is emptied first; this removes all of that parent's
                        // children, not just this view.
                        expressView.parent?.let {
                            if (it is ViewGroup) {
                                it.removeAllViews()
                            }
                        }
                        container.removeAllViews()
                        container.addView(expressView)
                        container.visibility = View.VISIBLE
                    }
                }
            }
            AdStyle.SPLASH -> {
                adData.showSplash(container!!)
            }
            AdStyle.FULL_SCREEN_VIDEO -> {
                adData.showExpressInterstitial(activity)
            }
            AdStyle.REWARD_VIDEO -> adData.showExpressRewardVideo(activity)
            // Style value 6 uses the wrapper's native view, and a null from getNativeView throws
            // NullPointerException before the container is touched.
            6 -> {
                container!!
                val nativeView = adData.getNativeView()!!
                nativeView.parent?.let {
                    if (it is ViewGroup) {
                        it.removeAllViews()
                    }
                }
                container.removeAllViews()
                container.addView(nativeView)
                container.visibility = View.VISIBLE
            }
            // Style value 12 uses the same express-interstitial call as FULL_SCREEN_VIDEO.
            12 -> {
                adData.showExpressInterstitial(activity)
            }
        }

    }

    private fun showKsAd(holder: NativeAdHolder) {
        val ksAd = holder.adData as KsAdWrapper
        val activity = holder.activity
        val container = holder.container
        val adContainer = holder.adContainer
        // SPLASH accepts a null container; the splash view is still fetched but never attached.
        // When a container exists, the view is appended without clearing it first.
        when (ksAd.style) {
            AdStyle.INTERSTITIAL -> {
                Logger.i("AdShowUtil", "快手 插屏")
                ksAd.showInterstitial(activity)
            }
            AdStyle.NATIVE -> {
                Logger.i("AdShowUtil", "快手 信息流")
                // NATIVE requires holder.container, while holder.adContainer may be null and only
                // receives ads after the first.
                showKsContainers(activity, ksAd, container!!, adContainer, ksAd.style)
            }
            AdStyle.SPLASH -> {
                Logger.i("AdShowUtil", "快手 开屏视频")
                val splashView = ksAd.getSplashView(activity)
                splashView.parent?.let {
                    if (it is ViewGroup) {
                        it.removeAllViews()
                    }
                }
                container?.addView(splashView)
            }
            AdStyle.FULL_SCREEN_VIDEO -> {
                Logger.i("AdShowUtil", "快手 全屏视频")
                ksAd.showFullScreenVideo(activity)
            }
            AdStyle.REWARD_VIDEO -> {
                Logger.i("AdShowUtil", "快手 激励视频")
                ksAd.showRewardVideo(activity)
            }
        }
    }

    private fun showMAd(holder: NativeAdHolder) {
        Logger.d("AdShowUtil", "showMAd")
        val adData = holder.adData as GroMoreAdWrapper
        val activity = holder.activity
        when (adData.style) {
            AdStyle.BANNER -> {
                Logger.d("AdShowUtil", "AdStyle.BANNER")
                //必须把旧的广告View移除
                val container = holder.container!!
                val bannerView = adData.createBannerView()

                // createBannerView may return null, and then the container is left untouched and
                // keeps its visibility.
                bannerView?.let {
                    it.parent?.let { parent ->
                        if (parent is ViewGroup) {
                            parent.removeAllViews()
                        }
                    }
                    container.removeAllViews()
                    container.addView(it)
                    container.visibility = View.VISIBLE
                }
            }
            AdStyle.NATIVE -> {
                Logger.d("AdShowUtil", "AdStyle.NATIVE")
                //必须把旧的广告View移除
                val container = holder.container!!
                // Index 0 selects the first ad. The dislike callback ignores show, cancel and
                // refuse, and forwards only a chosen option to holder.handler, doing nothing when
                // handler is null.
                adData.showNativeExpressAd(activity, 0, container, object :
                    GMDislikeCallback {
                    override fun onSelected(position: Int, value: String?) {
                        holder.handler?.onDislikeClicked()
                    }

                    override fun onShow() {}
                    override fun onCancel() {}
                    override fun onRefuse() {}
                })
            }
            AdStyle.SPLASH -> {
                Logger.d("AdShowUtil", "AdStyle.SPLASH")
                adData.showSplashAd(holder.container!!)
            }
            AdStyle.FULL_SCREEN_VIDEO -> {
                Logger.d("AdShowUtil", "AdStyle.FULL_SCREEN_VIDEO")
                adData.showFullVideoAd(activity)
            }
            AdStyle.INTERSTITIAL -> {
                Logger.d("AdShowUtil", "AdStyle.INTERSTITIAL")
                adData.showInterstitialAd(activity)
            }
            AdStyle.REWARD_VIDEO -> {
                Logger.d("AdShowUtil", "AdStyle.REWARD_VIDEO")
                adData.showRewardAd2(activity)
            }
            6 -> {
                if (holder.renderer == null) {
                    throw IllegalStateException("msdkSelfRenderParam 不能未空")
                }
                holder.renderer!!
                adData.adObj as GMNativeAd
                LayoutInflater.from(activity)
                // 自渲染在此不可用
                throw NullPointerException()
            }
        }
    }

    private fun showSigmobAd(holder: NativeAdHolder) {
        Logger.d("AdShowUtil", "showMAd")
        val adData = holder.adData as WindAdWrapper
        val activity = holder.activity
        when (adData.style) {
            // Interstitial and full-screen video share one show call; NATIVE and BANNER have no
            // branch, so nothing is shown for them.
            AdStyle.INTERSTITIAL, AdStyle.FULL_SCREEN_VIDEO -> {
                adData.showInterstitialAd(activity)
            }
            AdStyle.REWARD_VIDEO -> {
                adData.showRewardVideoAd(activity)
            }
            AdStyle.SPLASH -> {
                //必须把旧的广告View移除
                val container = holder.container!!
                // The container is asserted non-null before the wrapper receives it, so a missing
                // container throws NullPointerException here.
                adData.showSplashAd(container)
            }
        }
    }

    private fun showTtAd(holder: NativeAdHolder) {
        val adData = holder.adData as TouTiaoAdWrapper

        val activity = holder.activity
        val container = holder.container
        // The loaded and rendered flags are read only by the splash branch, position only by the
        // TTBannerAd path, and adContainer only by the feed layouts.
        val isLoaded = holder.loaded
        val position = holder.position
        val isRendered = holder.rendered
        val adContainer = holder.adContainer
        when (adData.style) {
            AdStyle.BANNER -> {
                //必须把旧的广告View移除
                container!!
                // A TTBannerAd object is shown as a single banner view, and the method returns so
                // the feed layout below is skipped. Any other object under BANNER style is treated
                // as feed ads spread over both containers.
                if (adData.adObj is TTBannerAd) {
                    val bannerView = adData.showBannerAd(position)
                    bannerView.parent?.let {
                        if (it is ViewGroup) {
                            it.removeAllViews()
                        }
                    }
                    container.removeAllViews()
                    container.addView(bannerView)
                    container.visibility = View.VISIBLE
                    return
                }
                showTtContainers(
                    activity,
                    adData, container, adContainer,
                    object : TTAdDislike.DislikeInteractionCallback {
                        override fun onShow() {
                        }

                        override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                            holder.handler?.onDislikeClicked()
                        }

                        override fun onCancel() {
                        }
                    }
                )
            }
            AdStyle.SPLASH -> {
                // The wrapper receives the loaded and rendered flags and returns the view to host.
                // That view is detached from its old parent and appended without clearing the
                // container.
                val splashView = adData.showSplashAd(
                    activity, container!!, isLoaded, isRendered,
                    null
                )
                splashView.parent?.let {
                    if (it is ViewGroup) {
                        it.removeAllViews()
                    }
                }
                container.addView(splashView)
            }
            AdStyle.INTERSTITIAL -> {
                // Interstitial goes through the express path with index 0 and a null container,
                // and dislike options are forwarded to holder.handler as in the other branches.
                adData.showNativeExpressAd(
                    activity, 0, null,
                    object : TTAdDislike.DislikeInteractionCallback {
                        override fun onShow() {

                        }

                        override fun onSelected(index: Int, value: String?, enforce: Boolean) {
                            holder.handler?.onDislikeClicked()
                        }

                        override fun onCancel() {

                        }
                    }
                )
            }
            AdStyle.REWARD_VIDEO -> {
                adData.showRewardVideoAd2(activity, null)
            }
            AdStyle.FULL_SCREEN_VIDEO -> {
                adData.showFullScreenVideoAd2(activity, null)
            }
            AdStyle.NATIVE -> {
                //必须把旧的广告View移除
                container!!
                showTtContainers(activity, adData, container, adContainer, object :
                    TTAdDislike.DislikeInteractionCallback {
                    override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                        holder.handler?.onDislikeClicked()
                    }

                    override fun onShow() {
                    }

                    override fun onCancel() {
                    }
                })
            }
            6 -> {
                // Style value 6 is rejected for this wrapper.
                throw IllegalStateException("not support")
            }
        }

    }

    /*
   * 快手使用两个NativeAdContainer
   * */
    private fun showKsContainers(
        activity: Activity,
        adData: KsAdWrapper, firstContainer: NativeAdContainer,
        secondContainer: NativeAdContainer?, type: Int,
    ) {
        // Both containers are hidden first, so a count of zero or less returns with nothing
        // visible. Example: with adCount 3, index 0 goes to firstContainer, and indices 1 and 2
        // both go to secondContainer, which is cleared once before them. If secondContainer is
        // null, only index 0 appears.
        val size = adData.adCount
        secondContainer?.visibility = View.GONE
        firstContainer.visibility = View.GONE

        if (size == 0) {
            return
        }

        if (size >= 1) {
            firstContainer.visibility = View.VISIBLE
            firstContainer.removeAllViews()
        }

        if (size > 1) {
            secondContainer?.visibility = View.VISIBLE
            secondContainer?.removeAllViews()
        }

        for (i in 0 until size) {
            when (i) {
                0 -> {
                    adData.showFeedAd(activity, i, firstContainer)
                }
                else -> {
                    secondContainer?.let {
                        adData.showFeedAd(activity, i, it)
                    }
                }
            }
        }
    }

    /*
    * 头条同样使用两个NativeAdContainer
    * */
    private fun showTtContainers(
        activity: Activity,
        adData: TouTiaoAdWrapper, firstContainer: NativeAdContainer,
        secondContainer: NativeAdContainer?,
        callback: TTAdDislike.DislikeInteractionCallback,
    ) {
        // Follows the same layout rule as showKsContainers, but each ad is rendered by
        // showNativeExpressAd with the shared dislike callback. Example: with adCount 1,
        // secondContainer stays hidden and uncleared, and only firstContainer is filled.
        val size = adData.adCount
        secondContainer?.visibility = View.GONE
        firstContainer.visibility = View.GONE
        if (size == 0) {
            return
        }
        if (size >= 1) {
            firstContainer.visibility = View.VISIBLE
            firstContainer.removeAllViews()
        }
        if (size > 1) {
            secondContainer?.visibility = View.VISIBLE
            secondContainer?.removeAllViews()
        }

        for (i in 0 until size) {
            when (i) {
                0 -> {
                    adData.showNativeExpressAd(activity, i, firstContainer, callback)
                }
                else -> {
                    secondContainer?.let {
                        adData.showNativeExpressAd(activity, i, it, callback)
                    }
                }
            }
        }
    }

}
