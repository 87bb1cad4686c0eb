// Stand-in for the maker's ad SDK (com.cs.bd.adsdk), not served by any registry: the SDK's entry
// point. It keeps the setup the app gives it and serves ad requests from its own module config (in
// place of the ad server): each module id the app uses is a GroMore module of one ad style, loaded
// by the in-tree msdk loader for that style; the result goes to the request's listener as an
// AdInfoBean. Shows, clicks and finished rewards are logged, and the first of them is the
// client's self-activation, reported to the app's BehaviorConfig.
package com.cs.bd.adsdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.starter.Logger
import com.cs.bd.ad.adlimit.BehaviorConfig
import com.cs.bd.ad.adlimit.BehaviorEvent
import com.cs.bd.ad.bean.AdInfoBean
import com.cs.bd.ad.bean.SdkAdSourceAdInfoBean
import com.cs.bd.ad.behavior.AdCallbacks
import com.cs.bd.ad.module.bean.BaseModuleDataItemBean
import com.cs.bd.ad.msdk.loader.BannerLoader
import com.cs.bd.ad.msdk.loader.FullVideoLoader
import com.cs.bd.ad.msdk.loader.InterstitialFullLoader
import com.cs.bd.ad.msdk.loader.InterstitialLoader
import com.cs.bd.ad.msdk.loader.NativeExpressLoader
import com.cs.bd.ad.msdk.loader.RewardVideoLoader
import com.cs.bd.ad.params.AdSdkConfig
import com.cs.bd.ad.params.AdSdkParam
import com.cs.bd.ad.sdk.loader.AdLoadListener
import com.cs.bd.ad.sdk.loader.AdLoadRequest
import com.cs.bd.ad.sdk.loader.AdLoader
import com.cs.bd.ad.sdk.wrapper.SdkAdSourceAdWrapper

object AdReporter {
    private const val TAG = "Ad_SDK"

    /** The network source type of GroMore ads. */
    const val SOURCE_TYPE_MSDK = 69

    /** Online ad types (the module's ad style). */
    private const val TYPE_BANNER = 1
    private const val TYPE_INTERSTITIAL = 2
    private const val TYPE_NATIVE = 3
    private const val TYPE_FULL_VIDEO = 7
    private const val TYPE_REWARD_VIDEO = 8
    private const val TYPE_INTERSTITIAL_FULL = 12

    /** Failure codes: no such module, module filtered out by the request, style not loadable. */
    const val FAIL_NO_MODULE = 17
    const val FAIL_FILTERED = 18
    const val FAIL_UNSUPPORTED = 19

    private class Module(val onlineAdvType: Int, val ecpm: Float)

    /**
     * The module config the ad server would send: module id to ad style and eCPM (in cents). The
     * ids are the app's ad modules (AdConfigBean's six, in the two sets the A/B config 952 hands
     * out): two splash modules (native the first time, banner afterwards), interstitial, reward
     * video, info-flow native and full video.
     */
    private val modules = listOf(11015, 11016).flatMap { base ->
        listOf(
            base to Module(TYPE_NATIVE, 100f),
            base + 2 to Module(TYPE_BANNER, 50f),
            base + 4 to Module(TYPE_INTERSTITIAL, 300f),
            base + 6 to Module(TYPE_REWARD_VIDEO, 800f),
            base + 8 to Module(TYPE_NATIVE, 100f),
            base + 10 to Module(TYPE_FULL_VIDEO, 500f)
        )
    }.toMap()

    private val mainHandler = Handler(Looper.getMainLooper())
    private var appContext: Context? = null
    private var behaviorConfig: BehaviorConfig? = null
    private var activated = false

    var sdkConfig: AdSdkConfig? = null
        private set
    var packageName: String? = null
        private set
    var androidId: String? = null
        private set
    var gaid: String? = null
        private set
    var channel: String? = null
        private set
    private var debug = false
    val isDebugMode: Boolean get() = debug

    @JvmStatic
    fun init(context: Context) {
        appContext = context.applicationContext ?: context
    }

    /** The app's context: the one given to init, else the running application's. */
    @JvmStatic
    fun getContext(): Context = checkNotNull(appContext ?: currentApplication()) { "no application context" }

    private fun currentApplication(): Context? = runCatching {
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context?
    }.getOrNull()

    @JvmStatic
    fun setup(context: Context, packageName: String?, androidId: String?, gaid: String?,
              channel: String?, config: AdSdkConfig) {
        init(context)
        this.packageName = packageName
        this.androidId = androidId
        this.gaid = gaid
        this.channel = channel
        sdkConfig = config
    }

    @JvmStatic
    fun setSdkConfig(context: Context, config: AdSdkConfig) {
        sdkConfig = config
    }

    @JvmStatic
    fun setDebugMode(debug: Boolean) {
        this.debug = debug
    }

    @JvmStatic
    fun setBehaviorConfig(context: Context, config: BehaviorConfig) {
        behaviorConfig = config
    }

    /** The eCPM (in cents) of the module an ad unit (rit id) belongs to; 0 for an unknown one. */
    @JvmStatic
    fun getEcpm(context: Context, ritId: String?): Number =
        ritId?.toIntOrNull()?.let { modules[it]?.ecpm } ?: 0f

    /** Loads the request's module and answers its listener. */
    @JvmStatic
    fun report(param: AdSdkParam) {
        AdCallbacks.getInstance().currentParams = param
        val listener = param.adListener
        val module = modules[param.moduleId]
        if (module == null) {
            Logger.d(TAG, "module ${param.moduleId} is not configured")
            mainHandler.post { listener.onAdFail(FAIL_NO_MODULE) }
            return
        }
        val moduleBean = BaseModuleDataItemBean(param.moduleId, module.onlineAdvType, SOURCE_TYPE_MSDK)
        val filter = param.adFilter
        if (param.loadCondition?.checkModuleType(module.onlineAdvType) == false
            || param.loadCondition?.checkAdInfo(moduleBean) == false
            || filter?.isBlocked(param.moduleId) == true
            || filter?.accept(moduleBean) == false
        ) {
            Logger.d(TAG, "module ${param.moduleId} filtered out by the request")
            mainHandler.post { listener.onAdFail(FAIL_FILTERED) }
            return
        }
        val loader: AdLoader? = when (module.onlineAdvType) {
            TYPE_BANNER -> BannerLoader()
            TYPE_INTERSTITIAL -> InterstitialLoader()
            TYPE_NATIVE -> NativeExpressLoader()
            TYPE_FULL_VIDEO -> FullVideoLoader()
            TYPE_REWARD_VIDEO -> RewardVideoLoader()
            TYPE_INTERSTITIAL_FULL -> InterstitialFullLoader()
            else -> null
        }
        if (loader == null) {
            mainHandler.post { listener.onAdFail(FAIL_UNSUPPORTED) }
            return
        }
        val adSource = BaseModuleDataItemBean(param.moduleId, module.onlineAdvType, SOURCE_TYPE_MSDK, moduleBean)
        val request = AdLoadRequest(param, getConfigString("tt_app_id"), param.moduleId.toString(), adSource)
        loader.load(request, object : AdLoadListener {
            override fun onSuccess(ads: List<Any>) {
                Logger.d(TAG, "module ${param.moduleId} loaded ${ads.size} ad(s)")
                val wrappers = ads.map { SdkAdSourceAdWrapper(it, module.ecpm) }
                listener.onAdInfoFinish(true, AdInfoBean(moduleBean, adSource, SdkAdSourceAdInfoBean(wrappers)))
            }

            override fun onFail(code: Int, message: String?) {
                Logger.d(TAG, "module ${param.moduleId} failed: $code $message")
                listener.onAdFail(code)
            }
        })
    }

    @JvmStatic
    fun reportShow(context: Context, adType: Int, style: Int, tab: String, ritId: String, loadedCount: Int) {
        Logger.d(TAG, "show: source $adType, style $style, rit $ritId, count $loadedCount $tab")
        onBehavior(BehaviorEvent.AdShow)
    }

    @JvmStatic
    fun reportClick(context: Context, adType: Int, style: Int, tab: String, ritId: String, loadedCount: Int) {
        Logger.d(TAG, "click: source $adType, style $style, rit $ritId, count $loadedCount $tab")
        onBehavior(BehaviorEvent.AdClick)
    }

    @JvmStatic
    fun reportClose(context: Context, adType: Int, style: Int, tab: String, ritId: String, loadedCount: Int) {
        Logger.d(TAG, "close: source $adType, style $style, rit $ritId, count $loadedCount $tab")
    }

    internal fun reportRewardFinish(context: Context, adType: Int, style: Int, moduleId: Int) {
        Logger.d(TAG, "reward finish: source $adType, style $style, module $moduleId")
        onBehavior(BehaviorEvent.AdRewardFinish)
    }

    /** The first show, click or finished reward activates the client. */
    private fun onBehavior(event: BehaviorEvent) {
        if (activated) return
        activated = true
        behaviorConfig?.onBehaviorEvent(event)
    }

    /** A string of the SDK's resource config (cfg_commerce_*, network app ids), "" if absent. */
    internal fun getConfigString(name: String): String {
        val context = appContext ?: currentApplication() ?: return ""
        val id = context.resources.getIdentifier(name, "string", context.packageName)
        return if (id == 0) "" else context.getString(id)
    }
}
