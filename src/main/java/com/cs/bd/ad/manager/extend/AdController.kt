/*
 * Coordinates loading ads from several SDKs, keyed by module id and index, and reports the results
 * to UI code through LiveData. A load starts in tryLoadAd, which registers an AdBean in pendingAds
 * and marks it as loading. It then builds request parameters through the configured AdMaker and
 * hands an AdSourceListener to the SDK layer. When ad info arrives, the listener waits for
 * SDK-specific readiness, rendering or video caching, stores the wrapped ad in adBean.adData,
 * clears the loading flag and posts a success Event; failures remove the entry and post a coded
 * Event instead. AdLoader observes these Events through a lifecycle owner, and getPendingAdBean
 * later takes a ready, unshown, unexpired ad out of its map.
 */
package com.cs.bd.ad.manager.extend

import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.cs.bd.ad.behavior.AdCallbacks
import com.cs.bd.adsdk.AdReporter
import com.cs.bd.ad.bean.AdInfoBean
import com.cs.bd.ad.module.bean.BaseModuleDataItemBean
import com.cs.bd.ad.params.AdSdkParam
import com.cs.bd.ad.sdk.adsrc.bd.BaiduAdWrapper
import com.cs.bd.ad.sdk.adsrc.gdt.GdtAdWrapper
import com.cs.bd.ad.sdk.adsrc.sigmob.ResultBean
import com.cs.bd.ad.sdk.wrapper.SdkAdSourceAdWrapper
import com.cs.bd.utils.ContextUtils
import app.starter.Logger
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.VideoPreloadListener
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Shared controller whose state lives in three HashMaps keyed "moduleId_index"; getInstance gives
 * the common instance, while the open class and default constructor still allow separate instances
 * with their own maps.
 */
open class AdController
{
    companion object
    {
        // Returns the one instance held by SingletonHolder, so all callers share the same maps and
        // AdMaker.
        @JvmStatic
        fun getInstance(): AdController = SingletonHolder.getInstance()
    }

    // Must be set through setAdMaker before any load reaches startLoad, which dereferences it with
    // !!.
    private var adMaker: AdMaker? = null
    private var adTag: String? = null
    private var pageTag: String? = null

    class SingletonHolder
    {
        companion object {
            /**
             * Created when the holder's companion object is first initialized; every getInstance
             * call returns this same object.
             */
            private val INSTANCE = AdController()

            fun getInstance(): AdController = INSTANCE
        }
    }

    /**
     * 根据广告模块生成广告请求参数
     */
    interface AdMaker
    {
        // Returns the final AdSdkParam for moduleId; config already carries the context, the
        // mapped id, the load listener and the load condition set in startLoad.
        fun makeAd(moduleId: Int, param: BaseAdHolder, config: AdSdkParam.Builder): AdSdkParam
    }

    /**
     * 渲染后的广告实体类
     */
    class RenderedAd(val view: View?, val expressAd: TTNativeExpressAd)

    fun setAdMaker(maker: AdMaker)
    {
        this.adMaker = maker
    }

    fun setAdTag(adTag: String?)
    {
        this.adTag = adTag
    }

    fun setPageTag(pageTag: String?)
    {
        this.pageTag = pageTag
    }

    // Wraps the view in LifecycleViewOwner, so observers added by the returned loader follow the
    // view's window attachment.
    fun bindView(view: View): AdLoader = AdLoader(view)

    fun bindLifecycle(lifecycleOwner: LifecycleOwner): AdLoader = AdLoader(lifecycleOwner)

    /**
     * 直接加载广告，并获取结果
     * [param] 广告模块控制器
     */
    fun tryLoadAd(param: BaseAdHolder): Boolean
    {
        // Returns true only when a new request was started. An entry that is already loading
        // returns false. So does a ready, unshown, unexpired entry, which first re-posts a success
        // Event so that observers waiting on this key hear about the ad without a new request.
        val moduleId = param.adSourceId
        val index = param.index
        getAdFromMap(moduleId, index, pendingAds)?.let {
            when {
                it.loadedState.value!! -> return false

                // Posts under it.type rather than moduleId, the same key onAdLoadSuccess uses for
                // its success Event.
                it.adData != null && it.isExpired.not() && it.visible.not() -> {
                    getLiveData(it.type, index).value = Event(AdResult.AdResultSimple(it.type))
                    return false
                }
            }
        }
        // A null itemBean means no position check applies.
        return if (param.itemBean == null || param.itemBean!!.isPositionAllowed(moduleId)) loadAd(moduleId, index, param) else false
    }

    // One LiveData per key, created on demand by getLiveData and not removed anywhere in this
    // class; Events carry AdResultSimple on success or AdResultWithCode on failure.
    private val liveDataMap = HashMap<String, MutableLiveData<Event<AdResult>>>()

    // Holds the AdBean of each load from the moment loadAd starts it; an entry with loadedState
    // true is in flight, and one with adData set and loadedState false is ready to be taken.
    private val pendingAds = HashMap<String, AdBean>()

    // Consulted instead of pendingAds by getPendingAdBean and hasPendingAdBean when isFromCache is
    // true, and by getAdLiveData when isPendingAd is true.
    private val cachedAds = HashMap<String, AdBean>()

    // Synchronized so two threads asking for the same key receive the same LiveData; for example,
    // moduleId 12 with index 0 always resolves to the key "12_0".
    @Synchronized
    fun getLiveData(moduleId: Int, index: Int): MutableLiveData<Event<AdResult>>
    {
        return liveDataMap[buildKey(moduleId, index)] ?: MutableLiveData<Event<AdResult>>().also {
            liveDataMap[buildKey(moduleId, index)] = it
        }
    }

    /**
     * 绑定生命周期管理对象，并自动加载广告
     * [lifecycleOwner] [LifecycleOwner]生命周期管理对象
     */
    inner class AdLoader(private val lifecycleOwner: LifecycleOwner)
    {
        /**
         * View-based loaders use LifecycleViewOwner, so their observers become active once the
         * view is attached and are removed when it detaches.
         */
        constructor(view: View) : this(LifecycleViewOwner(view))

        fun load(param: BaseAdHolder, callback: ((Int, Boolean) -> Unit))
        {
            val liveData = getLiveData(param.adSourceId, param.index)
            // Clearing the value first keeps the observer added below from receiving a stale Event
            // from an earlier load; a null value falls into the empty else branch.
            liveData.value = null
            // A ready ad already waiting under this key is reported at once, without observing or
            // starting a load.
            if (hasPendingAdBean(param.adSourceId, param.index))
            {
                callback(param.adSourceId, true)
                return
            }

            // The observer removes itself after the first success or failure Event, so each load
            // call gets its callback at most once; the Boolean is true for success and false for a
            // coded failure.
            liveData.observe(lifecycleOwner, object : Observer<Event<AdResult>?> {
                override fun onChanged(t: Event<AdResult>?) = when (val result = t?.value)
                {
                    is AdResult.AdResultSimple ->
                    {
                        callback(param.adSourceId, true)
                        liveData.removeObserver(this)
                    }

                    is AdResult.AdResultWithCode ->
                    {
                        callback(param.adSourceId, false)
                        liveData.removeObserver(this)
                    }
                    else -> {}
                }
            })
            // If a request for this key is already in flight, no second one is made and the
            // observer simply waits for that request's Event.
            if (isAdLoading(param.adSourceId, param.index).not())
            {
                tryLoadAd(param)
            }
        }
    }

    /**
     * "moduleId_index"作为缓存的key
     */
    private fun buildKey(moduleId: Int, index: Int) = "${moduleId}_$index"

    /**
     * 通过[moduleId]获取待展示的广告对象"[AdBean]"
     */
    private fun getAdFromMap(moduleId: Int, index: Int, map: HashMap<String, AdBean>) : AdBean? = map[buildKey(moduleId, index)]

    // Consumes the entry: it is returned and removed only when it has adData, is not loading, has
    // not been shown and has not expired. Shown or expired entries are dropped and null is
    // returned. isFromCache selects cachedAds instead of pendingAds.
    fun getPendingAdBean(moduleId: Int, index: Int = 0, isFromCache: Boolean = false): AdBean?
    {
        val map = if (isFromCache) cachedAds else pendingAds
        getAdFromMap(moduleId, index, map)?.let {
            // 尚无广告数据或仍在加载中时保留在map中
            if (it.adData == null || it.loadedState.value!!)
            {
                return null
            }
            return if (it.visible || it.isExpired)
            {
                map.remove(buildKey(moduleId, index))
                null
            }
            else
            {
                map.remove(buildKey(moduleId, index))
                it
            }
        }
        // Reached only when the key has no entry, so this remove has nothing to drop.
        map.remove(buildKey(moduleId, index))
        return null
    }

    // Applies the same readiness test as getPendingAdBean without removing anything, so
    // AdLoader.load can report a ready ad and leave it for the caller to take.
    fun hasPendingAdBean(moduleId: Int, index: Int = 0, isFromCache: Boolean = false): Boolean
    {
        getAdFromMap(moduleId, index, if (isFromCache) cachedAds else pendingAds)?.let {
            return it.adData != null && it.loadedState.value!!.not() && it.visible.not() && it.isExpired.not()
        }
        return false
    }

    /**
     * 根据[moduleId]和[index]创建广告对象并开始加载
     *
     * @return 如果未能发起加载，则返回false
     */
    private fun loadAd(moduleId: Int, index: Int, holder: BaseAdHolder): Boolean
    {
        // The bean is stored and marked as loading before the request starts, so a repeated
        // tryLoadAd or AdLoader.load for the same key does not start a second request, and
        // listener callbacks find the bean already registered.
        val pendingBean = AdBean(moduleId).also { pendingBean -> pendingAds[buildKey(moduleId, index)] = pendingBean }
        pendingBean.loadedState.value = true

        val requestSuccess = startLoad(moduleId, holder, createLoadListener(moduleId, pendingBean, holder), pendingBean) { _ -> }
        if (requestSuccess)
        {
            Logger.d("AdController", "loadAD moduleId = $moduleId")
        }
        else
        {
            // When startLoad declines, the entry is reset and removed so that the next tryLoadAd
            // for this key can try again.
            pendingBean.loadedState.value = false
            pendingAds.remove(buildKey(moduleId, index))
        }
        return requestSuccess
    }

    /**
     * 获取[moduleId]广告加载状态对象[MutableLiveData]
     *
     * [moduleId]：广告模块
     * [isPendingAd]：如果为true，则从隐藏缓存广告[cachedAds]中获取; false，则从待显示的[pendingAds]中获取
     */
    private fun getAdLiveData(moduleId: Int, index: Int, isPendingAd: Boolean): MutableLiveData<Boolean>?
    {
        return getAdFromMap(moduleId, index, if (isPendingAd) cachedAds else pendingAds)?.loadedState
    }

    /**
     * 广告是否正在加载
     * [Boolean]，正在加载，返回“true”
     */
    fun isAdLoading(moduleId: Int, index: Int = 0, isPendingAd: Boolean = false) : Boolean
    {
        val liveData = getAdLiveData(moduleId, index, isPendingAd)
        // A key with no entry counts as not loading.
        return liveData?.value ?: false
    }

    /**
     * 创建统一的广告加载监听
     *
     */
    private fun createLoadListener(moduleId: Int, bean: AdBean, holder: BaseAdHolder): AdCallbacks.AdListener =
            AdSourceListener(moduleId, bean, holder.loadedCount, holder)

    /**
     * 开启广告加载任务
     */
    private fun startLoad(moduleId: Int, holder: BaseAdHolder, callbacks: AdCallbacks.AdListener, adBean: AdBean, remove: ((AdSdkParam.Builder) -> Unit)): Boolean {
        // Returns false only when the holder's context reference is missing or cleared; otherwise
        // it builds the request, lets the AdMaker finish it, reports it through AdReporter.report
        // and returns true.
        val maker = adMaker
        val context = holder.contextRef?.get() ?: return false
        // The holder's sdkWrapper may map moduleId to a different number for the request; without
        // a wrapper, moduleId is used as is.
        val realId = holder.sdkWrapper?.getNumber(context, moduleId) ?: moduleId
        val config = AdSdkParam.Builder(context, realId, null, callbacks)
        config.setLoadCondition(object : AdCallbacks.LoadCondition {
            // With no itemBean every ad type is rejected; otherwise the itemBean decides for each
            // type.
            override fun checkModuleType(adType: Int): Boolean {
                val filter = holder.itemBean
                return if (filter != null) {
                    filter.isTypeAllowed(adType)
                } else {
                    false
                }
            }

            // Every ad info item passes this check.
            override fun checkAdInfo(adInfo: BaseModuleDataItemBean?): Boolean = true
        })
        val param = maker!!.makeAd(moduleId, holder, config)
        AdReporter.report(param)
        return true
    }

    // Per-load listener: each loadAd creates its own, bound to one AdBean and key, with the
    // holder's loadedCount captured at creation time. It turns SDK callbacks into state changes on
    // adBean, calls to adBean.listener and Events on the controller's LiveData.
    inner class AdSourceListener(private val moduleId: Int, private val adBean: AdBean, private val mLoadCount: Int, private val adHolder: BaseAdHolder) : AdCallbacks.AdListener
    {
        override fun onVideoPlayFinish(ad: Any?)
        {
            Logger.d("AdController", "onVideoPlayFinish moduleId = $moduleId")
            adBean.listener?.onVideoPlayFinished()
        }

        override fun onAdInfoFinish(success: Boolean, infoBean: AdInfoBean?)
        {
            Logger.d("AdController", "onAdInfoFinish moduleId = $moduleId")
            // A missing info bean is handled like an SDK failure, with status -1.
            if (infoBean == null)
            {
                onAdFail(-1)
                return
            }
            val sdkAdSourceAdInfoBean = infoBean.sdkAdSourceAdInfoBean
            val sdkAdSourceAdWrapperList = sdkAdSourceAdInfoBean.adWrapperList

            // adObj为全部广告对象（多条时为列表），firstAdObj为第一条广告对象
            val adObj: Any
            val firstAdObj: Any
            // With several wrappers, adObj becomes a list of their ad objects; with exactly one,
            // it is that object itself, so the code after this point must handle both shapes.
            if (sdkAdSourceAdWrapperList.size > 1)
            {
                val adViewObjList = ArrayList<Any>(sdkAdSourceAdWrapperList.size)
                sdkAdSourceAdWrapperList.forEach { adViewObjList.add(it.adObject) }
                firstAdObj = adViewObjList[0]
                adObj = adViewObjList
            }
            else
            {
                firstAdObj = sdkAdSourceAdWrapperList[0].adObject
                adObj = firstAdObj
            }

            // A missing moduleDataItemBean yields -1, which, like any unmapped value, makes the
            // when below throw IllegalStateException.
            val onlineAdvType = infoBean.moduleDataItemBean?.onlineAdvType ?: -1
            Logger.d("AdController", "onAdInfoFinish onlineAdvType = $onlineAdvType")
            val adStyle = when (onlineAdvType)
            {
                1 -> 1
                2 -> 2
                3 ->
                {
                    // For example, type 3 gives style 6 when the first object is a TTNativeAd or a
                    // GdtAdWrapper holding NativeUnifiedADData, and style 3 otherwise; type 10
                    // also maps to style 3.
                    if (firstAdObj !is TTNativeAd && (firstAdObj as? GdtAdWrapper)?.adObject !is NativeUnifiedADData)
                        3
                    else
                        6
                }

                4 -> 4
                6 -> 6
                7 -> 7
                10 -> 3
                12 -> 12
                8 -> 8
                else -> throw IllegalStateException("unknown adStyle")
            }

            // GroMore interstitial, full-screen interstitial and reward ads need a readiness poll
            // before success is reported.
            val isNotOriginAd =
                    firstAdObj is GMInterstitialAd || firstAdObj is GMInterstitialFullAd || firstAdObj is GMRewardAd
            // TTNativeExpressAd objects must be rendered before success is reported.
            val isMSdkAd = firstAdObj is TTNativeExpressAd

            // 如果adObj是TT-SDK返回的模板广告，渲染后加载。成功，返回渲染后的view，失败，返回null
            when
            {
                isNotOriginAd ->
                {
                    Logger.d("AdController", "ready MSdk TTInterstitialAd")
                    // Success is posted only if isReady turns true within the timer window; a
                    // timeout reports failure -1.
                    readyMSdkInterstitial(firstAdObj) {
                        Logger.d("AdController", "readyMSdkTTInterstitialAd $it")
                        if (it.not())
                        {
                            onAdFail(-1)
                            return@readyMSdkInterstitial
                        }
                        else
                        {
                            runOnMainThread {
                                onAdLoadSuccess(infoBean, adObj = adObj, adStyle = adStyle, adResultList = sdkAdSourceAdWrapperList, rendered = null)
                            }
                        }
                    }
                }

                isMSdkAd ->
                {
                    Logger.d("AdController", "renderNativeExpressAd")
                    // The success payload replaces adObj with only the ads that rendered. For
                    // example, if one of three express ads fails, adObjectList and views each hold
                    // two entries in the original order; an empty result means every render
                    // failed.
                    renderNativeExpressAd(adObj = adObj, slide = 0) {
                        if (it.isEmpty())
                        {
                            Logger.d("AdController", "renderNativeExpressAd fail")
                            onAdFail(-1)
                        }
                        else
                        {
                            Logger.d("AdController", "renderNativeExpressAd success")
                            val adObjectList = ArrayList<Any>()
                            val views = ArrayList<View>()
                            it.forEach { rendered ->
                                adObjectList.add(rendered.expressAd)
                                views.add(rendered.view!!)
                            }
                            // The render callback runs inside a GlobalScope coroutine, so the
                            // success path is wrapped in runOnMainThread before the LiveData and
                            // adBean are updated.
                            runOnMainThread {
                                onAdLoadSuccess(infoBean, adObj = adObjectList, adStyle = adStyle, adResultList = sdkAdSourceAdWrapperList, rendered = views)
                            }
                        }
                    }
                }

                firstAdObj is GdtAdWrapper && firstAdObj.adObject is NativeUnifiedADData ->
                {
                    Logger.d("AdController", "renderNativeUnifiedADData")
                    // A null view from preloadGdtVideo, such as after a failed video cache,
                    // becomes failure -1; otherwise the view is passed as the single rendered
                    // entry. The holder's adListener must be non-null here because it is forced
                    // with !!.
                    preloadGdtVideo(
                        firstAdObj.adObject as NativeUnifiedADData,
                        mLoadCount,
                        adHolder.adListener!!
                    ) {
                        if (it == null)
                        {
                            Logger.d("AdController", "renderGdtNativeExpressAd fail")
                            onAdFail(-1)
                        }
                        else
                        {
                            runOnMainThread {
                                onAdLoadSuccess(infoBean, adObj = adObj, adStyle = adStyle, adResultList = sdkAdSourceAdWrapperList, rendered = arrayListOf(it))
                            }
                        }
                    }
                }

                else -> onAdLoadSuccess(infoBean, adObj = adObj, adStyle = adStyle, adResultList = sdkAdSourceAdWrapperList, rendered = null)
            }
        }

        override fun onAdShowFail(ad: Any?)
        {
            Logger.d("AdController", "onAdShowFail")
            adBean.listener?.onAdShowFail(adBean)
        }

        override fun onAdImageFinish(infoBean: AdInfoBean?)
        {
            Logger.d("AdController", "onAdImageFinish moduleId = $moduleId")
        }

        override fun onAdShowed(ad: Any?)
        {
            Logger.d("AdController", "onAdShowed moduleId = $moduleId")
            adBean.adData?.onShow(AdReporter.getContext())
            // Once marked visible, the bean is dropped by getPendingAdBean and no longer counts as
            // ready for hasPendingAdBean or tryLoadAd.
            adBean.visible = true
            adBean.listener?.onAdShowed(adBean)
        }

        override fun onAdClicked(ad: Any?)
        {
            Logger.d("AdController", "onAdClicked moduleId = $moduleId")
            adBean.adData?.onClick(AdReporter.getContext())
            adBean.listener?.onAdClicked(adBean)
        }

        override fun onAdClosed(ad: Any?)
        {
            Logger.d("AdController", "onAdClosed moduleId = $moduleId")
            adBean.listener?.onAdClosed()
        }

        override fun onAdFail(statusCode: Int)
        {
            Logger.d("AdController", "onAdFail moduleId = $moduleId ,statusCode = $statusCode")
            // After this block the key has no entry, so a later tryLoadAd starts a fresh request;
            // the failure Event is posted under moduleId with the holder's index.
            runOnMainThread {
                adBean.loadedState.value = false
                pendingAds.remove(buildKey(moduleId, adHolder.index))
                getLiveData(moduleId, adHolder.index).value = Event(AdResult.AdResultWithCode(moduleId, statusCode))
            }
        }

        override fun onRewardVideoPlayFinish(ad: Any?)
        {
            Logger.d("AdController", "onRewardVideoPlayFinish")
            adBean.adData?.onRewardFinish(AdReporter.getContext())
        }

        override fun onRewardVerify(verified: Boolean)
        {
            adBean.listener?.onRewardVerify(verified)
        }

        // Chooses the adData wrapper by the item's sourceType: 64, 65, 62, 63, 69 and 70 each map
        // to one wrapper type, and for 65, 62 and 63 adObj must be of the cast type. Any other
        // sourceType leaves adData null, so the bean is never handed out as ready. Every wrapper
        // receives the first SdkAdSourceAdWrapper and this listener.
        private fun onAdLoadSuccess(adInfoBean: AdInfoBean, adObj: Any, adStyle: Int, adResultList: List<SdkAdSourceAdWrapper>, rendered: List<View>?)
        {
            Logger.d("AdController", "onAdLoadSuccess moduleId = $moduleId")
            val style = adInfoBean.moduleDataItemBean.sourceType
            val sdkAdControlInfo = adInfoBean.sdkAdControlInfo
            val wrapper = adResultList[0]
            when (style)
            {
                64 -> adBean.adData = TouTiaoAdWrapper(adObj, style, adStyle, sdkAdControlInfo, wrapper, this, rendered)

                65 -> adBean.adData = WindAdWrapper(adObj as ResultBean, style, adStyle, sdkAdControlInfo, wrapper, this, rendered)

                62 -> adBean.adData = ExpressAdWrapper(adObj as GdtAdWrapper, style, adStyle, sdkAdControlInfo, wrapper, this, rendered)

                63 -> adBean.adData = BdAdData(adObj as BaiduAdWrapper, style, adStyle, sdkAdControlInfo, wrapper, this, rendered)

                69 -> adBean.adData = GroMoreAdWrapper(adObj, style, adStyle, sdkAdControlInfo, wrapper, this, rendered)

                70 -> adBean.adData = KsAdWrapper(adObj, style, adStyle, sdkAdControlInfo, wrapper, this, rendered)
            }
            // Loading is cleared and success posted only after adData is set, so an observer
            // reacting to the Event finds the bean ready.
            adBean.loadedState.notify(false)
            getLiveData(adBean.type, adHolder.index).notify(Event(AdResult.AdResultSimple(adBean.type)))
        }
    }

    // Lifecycle tied to the view's window attachment: CREATED until the view is attached, RESUMED
    // while it is attached, and DESTROYED on detach. LiveData observers bound to it stay inactive
    // until attachment and are removed after detachment.
    class LifecycleViewOwner(private val view: View) : LifecycleOwner {
        private val mRegistry = LifecycleRegistry(this)

        init {
            mRegistry.currentState = Lifecycle.State.CREATED
            if (view.isAttachedToWindow) {
                mRegistry.currentState = Lifecycle.State.RESUMED
            }
            view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // Reacts only for the view the listener was registered on.
                    if (v == view) {
                        mRegistry.currentState = Lifecycle.State.RESUMED
                    }
                }

                override fun onViewDetachedFromWindow(v: View) {
                    if (v == view) {
                        mRegistry.currentState = Lifecycle.State.DESTROYED
                    }
                }
            })
        }

        override val lifecycle: Lifecycle
            get() = mRegistry
    }

    /**
     * 渲染广告布局并加载广告数据
     * [adObj] 为Listener响应的参数，一般为List<*>，当该参数是TouTiao返回的数据时，传入的是TTNativeExpressAd
     * 其他随意
     */
    private fun renderNativeExpressAd(adObj: Any?, slide: Int = 0, renderResult: ((List<RenderedAd>) -> Unit))
    {
        // adObj may be a single TTNativeExpressAd or a list of them; anything that is not an
        // ArrayList fails the cast with ClassCastException, and an empty list fails the check
        // below with IllegalStateException.
        val ads = if (adObj is TTNativeExpressAd) {
            arrayListOf(adObj as TTNativeExpressAd)
        } else {
            adObj as ArrayList<TTNativeExpressAd>
        }
        check(ads.isNotEmpty()) { "adObj.isEmpty()" }

        // Starts every render concurrently, then awaits them in input order, skipping any that
        // returned null; renderResult is called once, from the coroutine, and may receive an empty
        // list.
        GlobalScope.launch {
            val jobs = ArrayList<Deferred<RenderedAd?>>(ads.size).also { callList ->
                for (ad in ads) {
                    try {
                        callList.add(async { awaitExpressRender(ad, slide) })
                    } catch (e: Exception) {
                        Logger.d("AdController", e.message)
                    }
                }
            }

            val rendered = ArrayList<RenderedAd>(ads.size).also { callList ->
                jobs.forEach { job ->
                    job.await().apply {
                        callList.add(this ?: return@forEach)
                    }
                }
            }
            renderResult(rendered)
        }
    }

    // Suspends until the SDK reports render success, resuming with the view and the ad, or render
    // failure, resuming with null; if neither callback fires, the coroutine stays suspended. The
    // listener is set before render() is scheduled through runOnMainThread, so the result cannot
    // arrive before the listener is in place.
    private suspend fun awaitExpressRender(ad: TTNativeExpressAd, slide: Int): RenderedAd? = suspendCoroutine { continuation ->
        ad.apply {
            setSlideIntervalTime(slide)
            setExpressInteractionListener(object : TTNativeExpressAd.AdInteractionListener {
                override fun onAdDismiss() {
                    // 无操作
                }

                override fun onAdClicked(view: View?, type: Int) {
                }

                override fun onAdShow(view: View?, type: Int) {
                    // 暂无操作
                }

                override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                    continuation.resume(RenderedAd(view, ad))
                }

                override fun onRenderFail(view: View?, msg: String?, code: Int) {
                    // 渲染失败，返回空
                    continuation.resume(null)
                }
            })
            runOnMainThread { render() }
        }
    }

    private fun renderGdtFallback(loadCount: Int, data: NativeUnifiedADData, placeholder: BaseAdHolder.Placeholder, renderFinish: ((View?) -> Unit))
    {
        if (loadCount <= 0)
            ContextUtils.initialize(AdReporter.getContext())
        data.adPatternType
        LayoutInflater.from(AdReporter.getContext())
        // 该路径始终以空指针异常结束
        throw NullPointerException()
    }

    // Video ads render only after onVideoCached, and a cache failure reports null to renderFinish;
    // other pattern types render immediately.
    private fun preloadGdtVideo(adData: NativeUnifiedADData, loadCount: Int, placeholder: BaseAdHolder.Placeholder, renderFinish: ((View?) -> Unit))
    {
        // 2：视频类型广告，需先预加载视频
        if (adData.adPatternType == 2)
        {
            Logger.d("AdController", "preLoadVideo")
            adData.preloadVideo(object : VideoPreloadListener {
                override fun onVideoCacheFailed(errorCode: Int, message: String?)
                {
                    Logger.d("AdController", "onVideoCacheFailed")
                    renderFinish(null)
                }

                override fun onVideoCached()
                {
                    Logger.d("AdController", "onVideoCached")
                    renderGdtFallback(loadCount, adData, placeholder, renderFinish)
                }
            })
            return
        }
        renderGdtFallback(loadCount, adData, placeholder, renderFinish)
    }

    // Polls the ad's isReady every 100 ms for up to 2000 ms. The first ready tick cancels the
    // timer and reports true; if no tick finds the ad ready, onFinish reports false. For example,
    // an ad that becomes ready by the fourth tick reports true after about 300 ms. Types other
    // than the three GroMore ads throw IllegalStateException at the check.
    fun readyMSdkInterstitial(adView: Any, onRenderFinished: ((Boolean) -> Unit))
    {
        check(adView is GMInterstitialAd || adView is GMInterstitialFullAd || adView is GMRewardAd)

        // Shared by both timer callbacks so that onFinish does nothing once a tick has reported
        // readiness, keeping onRenderFinished to a single call.
        var isCompleted = false

        object : CountDownTimer(2000, 100) {
            override fun onFinish() {
                if (isCompleted) {
                    return
                }
                onRenderFinished(false)
            }

            override fun onTick(millisUntilFinished: Long) {
                if (isCompleted) {
                    return
                }

                val isAdReady = when (adView) {
                    is GMInterstitialAd -> adView.isReady
                    is GMInterstitialFullAd -> adView.isReady
                    is GMRewardAd -> adView.isReady
                    else -> false
                }
                Logger.d("AdController", "readyMSdkTTInterstitialAd onTick isReady = $isAdReady")
                if (isAdReady) {
                    isCompleted = true
                    cancel()
                    onRenderFinished(true)
                }
            }
        }.start()
    }
}
