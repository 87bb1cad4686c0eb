/*
 * Sets up the app's ad networks and ad request parameters, gated on the state reported by
 * CommerceTracker. startAdSdk either calls initAllSdks at once or registers a tracker callback
 * that calls it later; initAllSdks runs the network initializers and then initAdManager.
 * initAdManager installs an AdMaker that turns each BaseAdHolder into an AdSdkParam, and it wires
 * tracker, behavior and app LiveData sources into the shared adStatus. adStatus is a single
 * RedPacketStatus that is mutated in place and republished through adStatusLiveData, which the
 * BehaviorConfig hands to AdReporter.
 */
package com.poc.idiomx.adsdk

import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.baidu.mobads.sdk.api.BDAdConfig
import com.bytedance.msdk.api.v2.GMAdConfig
import com.bytedance.msdk.api.v2.GMConfigUserInfoForSegment
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.bytedance.msdk.api.v2.GMPangleOption
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotBaiduOption
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.cs.bd.adsdk.AdReporter
import com.cs.bd.ad.adlimit.BehaviorConfig
import com.cs.bd.ad.adlimit.BehaviorEvent
import com.cs.bd.ad.adlimit.RedPacketStatus
import com.cs.bd.ad.behavior.filter.AdResultChecker
import com.cs.bd.ad.module.bean.BaseModuleDataItemBean
import com.cs.bd.ad.express.AdSlotWrapper
import com.cs.bd.ad.express.ExpressConfig
import com.cs.bd.ad.express.ExpressSlots
import com.cs.bd.ad.manager.extend.AdController
import com.cs.bd.ad.manager.extend.AdFilter
import com.cs.bd.ad.manager.extend.BaseAdHolder
import com.cs.bd.ad.manager.extend.setValueSafely
import com.cs.bd.ad.params.AdRequestConfig
import com.cs.bd.ad.params.AdSdkConfig
import com.cs.bd.ad.params.AdSdkParam
import com.cs.bd.buytracker.BuyTracker
import com.cs.bd.buytracker.BuyTrackerCallback
import com.cs.bd.buytracker.data.http.model.audit.AuditInfo
import com.cs.bd.buytracker.data.http.model.vrf.UserInfo
import com.cs.statistic.DeviceIds
import com.dorrofen.shenbi.R
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.SdkConfig
import com.poc.idiomx.ScheduleTaskManager
import com.poc.idiomx.func.quiz.QuizRound
import com.poc.idiomx.func.quiz.StageManager
import com.poc.idiomx.net.bean.CashOutOrder
import com.poc.idiomx.net.bean.CashOutOrderResponseBean
import com.poc.idiomx.persistence.AppStorage
import com.poc.idiomx.repository.WithdrawRepository
import com.poc.idiomx.runOnMain
import com.poc.idiomx.stats.Seq103Statistic
import com.poc.idiomx.util.AnalyticsInitializer
import com.poc.idiomx.util.AppUtils
import com.poc.idiomx.util.ScreenUtils
import com.poc.idiomx.version.VersionController
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.IdiomViewModel
import com.qq.e.ads.cfg.MultiProcessFlag
import com.qq.e.comm.managers.GDTAdSdk
import app.starter.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Singleton that also acts as its own LifecycleOwner; the registry only moves to STARTED when
 * startAdSdk runs.
 */
object AdSdkProxy : LifecycleOwner {

    private val lifecycleRegistry = LifecycleRegistry(this)

    private val sdkPrefs = WithdrawRepository()
    /**
     * One mutable status object shared by every updater below; each change mutates it and
     * republishes the same instance on adStatusLiveData.
     */
    private val adStatus = RedPacketStatus()
    private val adStatusLiveData = MutableLiveData<RedPacketStatus>()
    /**
     * Guard read and set by initAllSdks so that the several callbacks able to trigger
     * initialization run it at most once.
     */
    private var sdksInitialized = false

    override val lifecycle: Lifecycle get() = lifecycleRegistry

    /**
     * Sets the gift flag in memory and republishes it; nothing here writes the preference that
     * initAdManager reads it back from.
     */
    fun markNewUserGiftReceived() {
        adStatus.newUserGiftReceived = true
        setValueSafely(adStatusLiveData, adStatus)
    }

    /**
     * Initializes at once only when the tracker has user info, is ready, reports VIP and not a new
     * user. With info missing or the tracker not ready, a callback is registered instead. If info
     * and readiness are present but the user is not VIP or is new, neither happens and this call
     * initializes nothing.
     */
    fun startAdSdk(context: Context) {
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
        val trackerManager = CommerceTracker
        if (!trackerManager.hasUserInfo()
            || !trackerManager.isSdkReady()
            || !trackerManager.isVip()
            || trackerManager.isNewUser()
        ) {
            if (!trackerManager.hasUserInfo() || !trackerManager.isSdkReady()) {
                // Initialization waits until the tracker has delivered audit and user info
                val callback = object : BuyTrackerCallback() {
                    // Initialization needs readiness plus a non-new user; a ready new user only
                    // gets tracking enabled.
                    override fun onUserInfo(userInfo: UserInfo) {
                        val trackerManager = CommerceTracker
                        if (trackerManager.isSdkReady() && !trackerManager.isNewUser()) {
                            runOnMain { initAllSdks(context) }
                        }
                        if (trackerManager.isSdkReady() && trackerManager.isNewUser()) {
                            runOnMain { BuyTracker.setTrackingEnabled(true) }
                        }
                    }

                    // Audit info can arrive on its own path: once auditing is off and the user is
                    // VIP, initialization runs; a known non-VIP user only gets tracking enabled.
                    override fun onAuditInfo(auditInfo: AuditInfo) {
                        if (!auditInfo.isAuditing && CommerceTracker.isVip()) {
                            runOnMain { initAllSdks(context) }
                        }
                        if (CommerceTracker.hasUserInfo() &&
                            !CommerceTracker.isVip()
                        ) {
                            runOnMain { BuyTracker.setTrackingEnabled(true) }
                        }
                    }
                }
                trackerManager.addCallback(callback)
            }
        } else {
            initAllSdks(context)
        }
    }

    private fun initPangleSdk(context: Context) {
        // Only a VIP user gets an explicit list of direct-download network types; everyone else
        // gets the setter called with no arguments.
        val pangleOption = GMPangleOption.Builder().run {
            setIsPaid(false)
            setIsUseTextureView(true)
            setTitleBarTheme(1)
            setAllowShowNotify(true)
            setAllowShowPageWhenScreenLock(true)
            if (CommerceTracker.isVip()) {
                setDirectDownloadNetworkType(4, 2, 3, 5, 1)
            } else {
                setDirectDownloadNetworkType()
            }
            build()
        }

        val ttAdConfig = GMAdConfig.Builder()
            .setAppId(context.resources.getString(R.string.tt_app_id))
            .setAppName(AppUtils.getAppName(context))
            .setOpenAdnTest(false)
            .setPangleOption(pangleOption)
            .setDebug(false)
            .build()
        // The mediation SDK is initialized first in initAllSdks, before the other networks and
        // AdReporter.
        GMMediationAdSdk.initialize(context, ttAdConfig)
    }

    private fun initGdtSdk(context: Context) {
        // The multi-process flag is set before GDTAdSdk.init.
        MultiProcessFlag.setMultiProcess(true)
        GDTAdSdk.init(context, context.resources.getString(R.string.gdt_app_id))
    }

    private fun initKuaishouSdk(context: Context) {
        val sdkConfig = SdkConfig.Builder()
            .appId(context.resources.getString(R.string.ks_app_id))
            .appName(AppUtils.getAppName(context))
            .showNotification(true)
            .debug(false)
            .build()

        KsAdSDK.init(context, sdkConfig)
    }

    private fun initBaiduSdk(context: Context) {
        // App name and id come from string resources; init() runs on the config built from them.
        val builder = BDAdConfig.Builder()
            .setAppName(context.resources.getString(R.string.app_name))
            .setAppsid(context.getString(R.string.baidu_app_id))
            .build(context)
        builder.init()
    }

    private fun initAdManager(context: Context) {
        AdReporter.init(context)
        val packageName = context.packageName
        val androidId = DeviceIds.getAndroidId(context)
        val gaid = DeviceIds.getGoogleAdID(context)
        val channelId = AppUtils.getChannel(context)

        val commerceTracker = CommerceTracker
        // The third argument is true for a user that VersionController does not treat as new.
        // Level, token and region are copied in at this moment and refreshed by the onUserInfo
        // callback further down.
        val sdkConfig = AdSdkConfig(
            commerceTracker.getBuyChannel(),
            AppUtils.getAppKey(context, context.packageName),
            !VersionController.isNewUser()
        )
        sdkConfig.setUserLevel(commerceTracker.getUserLevel().toString())
        sdkConfig.setUserId(commerceTracker.getUserToken())
        sdkConfig.setUserRegion(commerceTracker.getUserRegion())

        val ttConfigBuilder = TTAdConfig.Builder()
            .appName(AppUtils.getAppName(context))
            .useTextureView(true)
            .titleBarTheme(1)
            .allowShowNotify(true)
            .allowShowPageWhenScreenLock(true)
            .debug(false)
            .supportMultiProcess(true)

        // Download network types are set only for a user that has info and is VIP; missing info
        // falls back to the no-argument call, the same as non-VIP.
        if (CommerceTracker.hasUserInfo()) {
            if (CommerceTracker.isVip()) {
                ttConfigBuilder.directDownloadNetworkType(4, 5, 3, 2, 1)
            } else {
                ttConfigBuilder.directDownloadNetworkType()
            }
        } else {
            ttConfigBuilder.directDownloadNetworkType()
        }
        sdkConfig.setTtConfig(ttConfigBuilder)
        AdReporter.setup(
            context,
            packageName,
            androidId,
            gaid,
            channelId,
            sdkConfig
        )
        AdReporter.setDebugMode(false)
        // The AdMaker is called for each ad request and builds its parameters from the holder and
        // from screen size.
        AdController.getInstance().setAdMaker(object : AdController.AdMaker {
            override fun makeAd(
                extra: Int,
                param: BaseAdHolder,
                builder: AdSdkParam.Builder
            ): AdSdkParam {
                // BaseAdHolder fields are read under these meanings: loadedCount as width,
                // priority as height, state as ad count, enabled as allow-video, itemBean as
                // result filter, retryCount as requested height.
                val adContainer: ViewGroup? = param.container

                var targetWidth = param.loadedCount
                var targetHeight = param.priority
                var adCount = param.state
                val allowVideo: Boolean = param.enabled
                val filterContainer: AdFilter? = param.itemBean
                val adReqHeight: Int = param.retryCount
                // Auto-play is disabled on the express config only when the holder does not allow
                // video.
                val expressConfig = ExpressConfig()
                if (allowVideo.not()) {
                    expressConfig.setDisableAutoPlay(true)
                }
                // Height resolution: an explicit requested height wins, then the container's
                // laid-out height, then screen height. With a container of height 0 and a
                // requested height of 0 the screen height stays in use; a requested height of 300
                // gives 300 whatever the container measures.
                var expectedAdHeight = ScreenUtils.getScreenHeight()
                if (adContainer != null) {
                    if (adReqHeight <= 0) {
                        if (adContainer.height > 0) {
                            expectedAdHeight = adContainer.height
                        }
                    } else {
                        expectedAdHeight = adReqHeight
                    }
                    expressConfig.setViewHolder(ExpressConfig.ViewHolder(adContainer))
                }

                // Width of 0 or less falls back to screen width; a negative height is clamped to
                // 0.
                if (targetWidth <= 0) {
                    targetWidth = ScreenUtils.getScreenWidth()
                }

                if (targetHeight <= 0) {
                    targetHeight = 0
                }

                val adBuilder = AdSlot.Builder()
                    .setAdCount(adCount)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(ScreenUtils.getScreenWidth(), expectedAdHeight)
                // Without a container, the express size is the target width converted with dpToPx
                // and a height of 0.
                if (adContainer == null) {
                    adBuilder.setExpressViewAcceptedSize(
                        AnalyticsInitializer.dpToPx(targetWidth.toFloat()).toFloat(),
                        0f
                    )
                }
                val adSlot = adBuilder.setOrientation(1).build()
                val slotWrapper = AdSlotWrapper(adSlot)
                slotWrapper.setExpressMode(true)
                slotWrapper.setVideoMode(true)

                // No position is ever blocked; an ad is checked against the holder's filter only
                // when both the data and the filter are present, otherwise it is accepted.
                builder.setAdFilter(object : AdResultChecker {
                    override fun isBlocked(pos: Int) = false

                    override fun accept(data: BaseModuleDataItemBean?): Boolean {
                        return if (data != null && filterContainer != null) {
                            filterContainer.accept(data)
                        } else true
                    }
                })
                val item = AdRequestConfig.Item(64, 1)
                val requestConfig = AdRequestConfig.Builder()
                    .addItem(item)
                    .build()
                // The ad count, channel and level are set on the shared builder, which then gets
                // one express slot per format.
                builder.setAdCount(adCount)
                    .setAutoPlay(true)
                    .setShowNotify(true)
                    .setSupportDeepLink(true)
                    .setClosable(false)
                    .setChannel(CommerceTracker.getBuyChannel())
                    .setRequestConfig(
                        requestConfig
                    ).setExpressConfig(expressConfig).setSlotWrapper(slotWrapper).setExpressSlots(
                        ExpressSlots().apply {
                            // The banner gets the raw target width, while the two native slots get
                            // dpToPx of it; nativeTwo alone also gets a converted height, and
                            // nativeOne gets height 0.
                            this.banner = buildBannerSlot(targetWidth, expectedAdHeight)
                            nativeOne =
                                buildNativeSlot(
                                    1,
                                    AnalyticsInitializer.dpToPx(targetWidth.toFloat()),
                                    0
                                )
                            nativeTwo =
                                buildNativeSlot(
                                    2,
                                    AnalyticsInitializer.dpToPx(targetWidth.toFloat()),
                                    AnalyticsInitializer.dpToPx(targetHeight.toFloat())
                                )
                            // Interstitial and splash slots always use the full screen size and
                            // ignore the holder's dimensions.
                            interstitial =
                                buildInterstitialSlot(
                                    ScreenUtils.getScreenWidth(),
                                    ScreenUtils.getScreenHeight()
                                )
                            fullVideo = buildFullVideoSlot()
                            rewardVideo = buildRewardVideoSlot()
                            splash =
                                buildSplashSlot(
                                    ScreenUtils.getScreenWidth(),
                                    ScreenUtils.getScreenHeight()
                                )
                        }).setLevel(CommerceTracker.getUserLevel()).setExtra(null)
                return builder.build()
            }
        })

        // Registered only after initialization; each user info update rebuilds the SDK config so
        // AdReporter gets the current channel, level, token and region.
        CommerceTracker.addCallback(object : BuyTrackerCallback() {
            override fun onUserInfo(userInfo: UserInfo) {
                val trackerManager = CommerceTracker
                val sdkConfig1 = AdSdkConfig(
                    trackerManager.getBuyChannel(),
                    AppUtils.getAppKey(context, context.packageName),
                    !VersionController.isNewUser()
                )
                sdkConfig1.setUserLevel(trackerManager.getUserLevel().toString())
                sdkConfig1.setUserId(trackerManager.getUserToken())
                sdkConfig1.setUserRegion(trackerManager.getUserRegion())
                AdReporter.setSdkConfig(context, sdkConfig1)
                // Segment data goes to the mediation SDK only when the user info enables it.
                if (userInfo.isSegmentEnabled) {
                    val roundInfo = GMConfigUserInfoForSegment()
                    roundInfo.setChannel(trackerManager.getBuyChannel())
                    roundInfo.setSubChannel(trackerManager.getSubChannel())
                    GMMediationAdSdk.setUserInfoForSegment(roundInfo)
                }
                // The task is scheduled only when a region is known and the KEY_UPLOAD_USER_ACTIVE
                // preference is still false; nothing here sets that preference.
                if (trackerManager.getUserRegion().isNotEmpty() &&
                    AppStorage.preferenceStore.get("KEY_UPLOAD_USER_ACTIVE", false).not()
                ) {
                    ScheduleTaskManager.getInstance().scheduleTaskAfter(5, 0L)
                }
            }
        })

        AdReporter.setBehaviorConfig(context, object : BehaviorConfig {
            // Every behavior event enables tracking, then uploads "1" for a show, click or
            // finished reward and "2" for anything else, null included.
            override fun onBehaviorEvent(behaviorEvent: BehaviorEvent?) {
                Logger.log("Ad_SDK", "客户端自激活 $behaviorEvent")
                BuyTracker.setTrackingEnabled(true)
                val statisticManager = Seq103Statistic
                if (behaviorEvent == BehaviorEvent.AdShow || behaviorEvent == BehaviorEvent.AdRewardFinish || behaviorEvent == BehaviorEvent.AdClick) {
                    statisticManager.uploadData(
                        obj = "1",
                        optionCode = "active_state",
                        tabCategory = CommerceTracker.getUserLevel().toString(),
                        position = CommerceTracker.getUserToken()
                    )
                } else {
                    statisticManager.uploadData(
                        obj = "2",
                        optionCode = "active_state",
                        tabCategory = CommerceTracker.getUserLevel().toString(),
                        position = CommerceTracker.getUserToken()
                    )
                }
            }

            override fun onBehaviorStart(behaviorEvent: BehaviorEvent?) {
            }

            // AdReporter reads the shared status through this LiveData, so every republish of
            // adStatus reaches it.
            override fun getStatusLiveData(): LiveData<RedPacketStatus> = adStatusLiveData
        })

        // observeForever has no lifecycle owner, so these observers remain registered for the life
        // of the process.
        StageManager.stageLiveData.observeForever { refreshRewardCount(it) }
        AppViewModelProvider.getInstance().get(IdiomViewModel::class.java).cashOutOrderLiveData
            .observeForever { checkFirstCashOut(it) }
        // The persisted gift flag is copied into adStatus only when it differs, which avoids a
        // republish when nothing changed.
        val newUserGiftReceived = AppStorage.preferenceStore.get("KEY_NEW_USER_GIFT_RECEIVED", false)
        if (adStatus.newUserGiftReceived != newUserGiftReceived) {
            adStatus.newUserGiftReceived = newUserGiftReceived
            setValueSafely(adStatusLiveData, adStatus)
        }
    }

    /**
     * rewardCount only rises: with a count of 3, a round scored 5 sets 5 and republishes, while a
     * later round scored 2 is ignored. A null round is skipped.
     */
    private fun refreshRewardCount(quizRound: QuizRound?) {
        quizRound?.let {
            val value = it.scoredLevel
            if (value > adStatus.rewardCount) {
                adStatus.rewardCount = value
                setValueSafely(adStatusLiveData, adStatus)
            }
        }
    }

    /**
     * Sets firstCashOutFlag when the locally stored first cash order appears among the server's
     * orders with state 4. The storage lookup runs on IO; the check and the status update run on
     * Main.
     */
    private fun checkFirstCashOut(responseBean: CashOutOrderResponseBean) {
        GlobalScope.launch(Dispatchers.Main) {
            val cashOrders =
                responseBean.cashOutOrders
            // A null or empty order list ends the check without reading storage.
            if (cashOrders.isNullOrEmpty()) {
                return@launch
            }
            val redPacketRecord =
                withContext(Dispatchers.IO) {
                    sdkPrefs.getCashOrderByIndex(0)
                }
            if (redPacketRecord == null) {
                return@launch
            }
            val withdrawTranId = redPacketRecord.cashOrderId
            // Look for the locally stored first order among the server orders in state 4
            var matchedOrder: CashOutOrder? = null
            for (order in cashOrders) {
                if (withdrawTranId == order.withdrawTranId && order.state == 4) {
                    matchedOrder = order
                    break
                }
            }
            // The flag is set only while it is 0 or less, so a repeat match does not republish.
            if (matchedOrder != null && adStatus.firstCashOutFlag <= 0) {
                adStatus.firstCashOutFlag = 1
                setValueSafely(adStatusLiveData, adStatus)
            }
        }
    }

    /**
     * Order matters: the ad networks are initialized before initAdManager, which sets up
     * AdReporter and the AdMaker that builds the mediation slots.
     */
    private fun initAllSdks(context: Context) {
        if (sdksInitialized) return
        sdksInitialized = true
        initPangleSdk(context)
        initGdtSdk(context)
        initKuaishouSdk(context)
        initBaiduSdk(context)
        initAdManager(context)
    }

    /**
     * Each call builds a new option object; every slot builder below gets its own.
     */
    private fun buildGdtOption(): GMAdSlotGDTOption =
        GMAdSlotGDTOption.Builder()
            .setGDTAutoPlayMuted(true)
            .setGDTDetailPageMuted(false)
            .setGDTEnableDetailPage(true)
            .setGDTEnableUserControl(false)
            .setGDTMaxVideoDuration(15)
            .setGDTMinVideoDuration(5)
            .setAutoPlayPolicy(0).build()

    private fun buildBaiduOption(): GMAdSlotBaiduOption =
        GMAdSlotBaiduOption.Builder()
            .setDownloadAppConfirmPolicy(2)
            .setCacheVideoOnlyWifi(true)
            .build()

    /**
     * Native slots request one ad; styleType separates nativeOne (1) from nativeTwo (2) in the
     * AdMaker.
     */
    private fun buildNativeSlot(styleType: Int, width: Int, height: Int): GMAdSlotNative {
        val mAdSlot = GMAdSlotNative.Builder()
            .setAdCount(1)
            .setAdStyleType(styleType)
            .setImageAdSize(width, height)
            .setGMAdSlotGDTOption(buildGdtOption())
            .setGMAdSlotBaiduOption(buildBaiduOption())
            .setMuted(false)
            .setVolume(1f)
            .setBidNotify(true).build()

        return mAdSlot
    }

    private fun buildInterstitialSlot(width: Int, height: Int): GMAdSlotInterstitial {
        val mAdSlot = GMAdSlotInterstitial.Builder()
            .setImageAdSize(width, height)
            .setGMAdSlotGDTOption(buildGdtOption())
            .setGMAdSlotBaiduOption(buildBaiduOption())
            .setMuted(false)
            .setVolume(1f)
            .setBidNotify(true).build()

        return mAdSlot
    }

    /**
     * The reward amount and name are fixed here; buildFullVideoSlot uses the same values.
     */
    private fun buildRewardVideoSlot(): GMAdSlotRewardVideo {
        val mAdSlot = GMAdSlotRewardVideo.Builder()
            .setRewardAmount(1)
            .setRewardName("金币")
            .setGMAdSlotGDTOption(buildGdtOption())
            .setGMAdSlotBaiduOption(buildBaiduOption())
            .setMuted(false)
            .setVolume(1f)
            .setBidNotify(true).build()
        return mAdSlot
    }

    private fun buildSplashSlot(width: Int, height: Int): GMAdSlotSplash {
        val mAdSlot = GMAdSlotSplash.Builder()
            .setImageAdSize(width, height)
            .setGMAdSlotGDTOption(buildGdtOption())
            .setGMAdSlotBaiduOption(buildBaiduOption())
            .setMuted(false)
            .setVolume(1f)
            .setBidNotify(true).build()
        return mAdSlot
    }

    private fun buildFullVideoSlot(): GMAdSlotFullVideo {
        val mAdSlot = GMAdSlotFullVideo.Builder()
            .setRewardAmount(1)
            .setRewardName("金币")
            .setGMAdSlotGDTOption(buildGdtOption())
            .setGMAdSlotBaiduOption(buildBaiduOption())
            .setMuted(false)
            .setVolume(1f)
            .setBidNotify(true).build()
        return mAdSlot
    }

    /**
     * Width and height come from the AdMaker as given, without dpToPx conversion.
     */
    private fun buildBannerSlot(width: Int, height: Int): GMAdSlotBanner {
        val mAdSlot = GMAdSlotBanner.Builder()
            .setImageAdSize(width, height)
            .setGMAdSlotGDTOption(buildGdtOption())
            .setGMAdSlotBaiduOption(buildBaiduOption())
            .setMuted(false)
            .setVolume(1f)
            .setBidNotify(true).build()
        return mAdSlot
    }

}
