/*
 * Full-screen splash layer that shows a progress bar while audit info, user info and a native ad
 * are awaited, then shows the ad or hides itself and invokes the caller's callback. showSplash
 * waits for CommerceTracker to report both kinds of info. checkAndShow then either goes straight
 * to startSplashAd, or preloads data and calls loadAd, which uses a cached ad bean or binds a
 * loader. ProgressTicker drives the bar and, on timeout, calls startSplashAd with pendingCallback.
 * Companion state tracks started activities and the last stop time so onForeground can show the
 * splash again when the app returns.
 */
package com.poc.idiomx.splash

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cs.bd.ad.manager.extend.AdBean
import com.cs.bd.ad.manager.extend.AdController
import com.cs.bd.ad.manager.extend.BaseAdHolder
import com.cs.bd.ad.manager.extend.NativeAdContainer
import com.cs.bd.buytracker.InfoObserver
import com.cs.bd.buytracker.data.http.model.audit.AuditInfo
import com.cs.bd.buytracker.data.http.model.vrf.UserInfo
import com.poc.idiomx.ActivityCallbacksAdapter
import com.poc.idiomx.AppDataLoader
import com.poc.idiomx.R
import com.poc.idiomx.ad.IdiomAdController
import com.poc.idiomx.ad.IdiomAdManager
import com.poc.idiomx.adsdk.AppInitializer
import com.poc.idiomx.adsdk.CommerceTracker
import com.poc.idiomx.func.quiz.view.IdiomGridLayout
import com.poc.idiomx.func.quiz.view.WordOptionsLayout
import com.poc.idiomx.persistence.AppStorage
import com.poc.idiomx.stats.Seq103Statistic
import com.poc.idiomx.util.NetworkUtils
import com.poc.idiomx.view.StrokeTextView
import app.starter.Logger
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus

class SplashAdLayer constructor(
    context: Context, attributeSet: AttributeSet
) : ConstraintLayout(context, attributeSet) {

    companion object {
        /**
         * Weak, so the static slot never keeps a detached layer alive; isLayerVisible reads it.
         */
        private var layerRef: WeakReference<SplashAdLayer>? = null
        private var adReady: Boolean = false
        /**
         * Written by onStop; onForeground requires more than 10000 ms since this time.
         */
        private var lastStopTime = 0L
        // Set once every started activity has stopped while ads are ready
        private var inForeground = false

        fun isLayerVisible(): Boolean {
            return layerRef?.get()?.visibility == View.VISIBLE
        }

        /**
         * Plain accessor pair over adReady, which the lifecycle callback and onForeground read.
         */
        val isReady: Boolean get() = adReady
        fun setReady(ready: Boolean) {
            adReady = ready
        }

        fun postFlagEvent(flag: Boolean) {
            // Type 1 carries the flag; postCallbackEvent uses type 3 with a callback instead.
            EventBus.getDefault().post(EventMessage(1).apply {
                this.flag = flag
            })
        }

        fun postCallbackEvent(callback: () -> Unit) {
            EventBus.getDefault().post(EventMessage(3).apply {
                this.callback = callback
            })
        }

        /**
         * Keyed by activity hashCode, so its size is the number of started activities;
         * onForeground requires exactly one.
         */
        private val startedActivities = HashSet<Int>()
        fun registerLifecycle(application: Application) {
            application.registerActivityLifecycleCallbacks(object : ActivityCallbacksAdapter() {
                override fun onActivityStarted(activity: Activity) {
                    startedActivities.add(activity.hashCode())
                }

                override fun onActivityStopped(activity: Activity) {
                    startedActivities.remove(activity.hashCode())
                    // Cleared on every stop and set again only when no activity remains started
                    // and ads are ready.
                    inForeground = false
                    if (isReady && startedActivities.isEmpty()) {
                        inForeground = true
                    }
                }
            })
        }
    }

    /**
     * Bar position, from 0 up to the progress bar's max; load results and timeouts set it to max.
     */
    internal var progress: Int = 0
    /**
     * Set in onAdShowed and cleared by hideAndReset; blocks onForeground and decides how the
     * loader result is handled.
     */
    private var adShown: Boolean = false
    /**
     * Guards startLoading, so a second call keeps the first start time.
     */
    private var loading: Boolean = false
    internal var startTime: Long = 0
    /**
     * ProgressTicker compares elapsed time against this value.
     */
    internal var timeoutMillis: Long = 15000
    /**
     * Callback ProgressTicker passes to startSplashAd on timeout; the paths that settle a load
     * clear it.
     */
    internal var pendingCallback: (() -> Unit)? = null
    private var closeCallback: (() -> Unit)? = null
    /**
     * Set by ProgressTicker; checkAndShow then resolves at once instead of loading.
     */
    internal var timedOut = false
    private val progressTicker = ProgressTicker(this)
    private val timerStarter = TimerStarter(this)
    /**
     * Owned by TimerStarter, which replaces it on each ad timeout.
     */
    internal var countDownTimer: CountDownTimer? = null

    fun onForeground() {
        if (!AppInitializer.isInitialized()) return
        if (loading || adShown) return
        val now = System.currentTimeMillis()
        // Example: stopped at time t and returning at t + 8000 ms fails the 10000 ms gap, so no
        // splash is shown.
        if (inForeground
            && now - lastStopTime > 10000
            && isReady
            && startedActivities.size == 1
            && IdiomAdController.isAdEnabled()
        ) {
            // Making the layer visible first matters, because the loader result only starts the ad
            // while the layer is visible.
            reportShow(false)
            loadAd(null)
        }
    }

    fun onStop() {
        lastStopTime = System.currentTimeMillis()
        Logger.debug("SplashAdLayer", "onStop")
    }

    fun reportShow(homeTouch: Boolean) {
        visibility = View.VISIBLE
        val stats = Seq103Statistic
        val storage = AppStorage
        // "1" until the splash has ever been shown, then "3" for a home touch and "2" otherwise;
        // the flag is stored after the upload.
        val spt =
            if (!storage.preferenceStore.get("KEY_SPLASH_HAS_SHOWN", false)) {
                "1"
            } else if (homeTouch) {
                "3"
            } else {
                "2"
            }
        stats.uploadData(
            obj = if (NetworkUtils.isNetworkAvailable(context)) "1" else "2",
            optionCode = "startpage_show",
            entrance = spt,
            remark = Build.MANUFACTURER
        )
        storage.preferenceStore.put("KEY_SPLASH_HAS_SHOWN", true).applyChanges()
    }

    private fun startLoading() {
        // The tip text is reset on every call, even when loading is already running.
        findViewById<StrokeTextView>(R.id.tv_splash_tips).setText(com.dorrofen.shenbi.R.string.splash_tips)
        if (!loading) {
            loading = true
            progress = 0
            startTime = System.currentTimeMillis()
            // The first tick runs on the UI thread, and each tick reposts itself.
            post(progressTicker)
        }
    }

    private fun stopLoading() {
        loading = false
        // Cancels the next tick; progress is left as it is.
        removeCallbacks(progressTicker)
    }

    /**
     * If audit and user info are both present, it continues at once. Otherwise it waits until a
     * listener callback finds both present. Without network only the error tip is shown
     * and no progress runs.
     */
    fun showSplash(callback: (() -> Unit)?) {
        // Fast path: both kinds of info are already present.
        if (CommerceTracker.isSdkReady() && CommerceTracker.hasUserInfo()) {
            checkAndShow(callback)
            return
        }
        // Without network no ticker runs, so there is no timeout fallback; the observer below is
        // still registered.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            findViewById<StrokeTextView>(R.id.tv_splash_tips).setText(com.dorrofen.shenbi.R.string.network_error)
        } else {
            startLoading()
        }

        // Shared by both callbacks, so only the first one to find audit and user info present goes
        // on to checkAndShow.
        var handled = false
        CommerceTracker.addCallback(
            object : InfoObserver() {
                override fun onSdkReady(auditInfo: AuditInfo) {
                    if (handled) return
                    if (CommerceTracker.isSdkReady() && CommerceTracker.hasUserInfo()) {
                        handled = true
                        // Posting moves the work to the UI thread; inside the lambda `this` is the
                        // observer, so it removes itself after checkAndShow.
                        post {
                            checkAndShow(callback)
                            CommerceTracker.removeCallback(this)
                        }
                    }
                }

                override fun onUserInit(userInfo: UserInfo?) {
                    if (handled) return
                    if (CommerceTracker.isSdkReady() && CommerceTracker.hasUserInfo()) {
                        handled = true
                        post {
                            checkAndShow(callback)
                            CommerceTracker.removeCallback(this)
                        }
                    }
                }
            }
        )
    }

    private fun checkAndShow(callback: (() -> Unit)?) {
        // New or non-VIP users skip preloading and ad loading; startSplashAd picks the level
        // itself from -1.
        if (CommerceTracker.isNewUser() || !CommerceTracker.isVip()) {
            stopLoading()
            pendingCallback = null
            startSplashAd(-1, callback)
            return
        }
        preloadData()
        showGiftDialog()
        // Once the ticker has timed out it no longer runs, so the splash resolves here instead of
        // starting a load.
        if (timedOut) {
            stopLoading()
            pendingCallback = null
            startSplashAd(-1, callback)
            return
        }
        loadAd(callback)
    }

    private fun preloadData() {
        IdiomGridLayout.preload(context)
        WordOptionsLayout.preload(context)
        AppDataLoader.loadData(context)
    }

    private fun showGiftDialog() {
        // Only preloads an interstitial of giftCount while the new-user gift is unreceived;
        // context must be an Activity for the cast.
        val isGiftReceived = AppStorage.preferenceStore.get("KEY_NEW_USER_GIFT_RECEIVED", false)
        if (!isGiftReceived) {
            val config = IdiomAdController.getConfig()
            val giftCount = config.giftCount
            IdiomAdController.preloadInterstitial(context as Activity, giftCount)
        }
    }

    private fun loadAd(callback: (() -> Unit)?) {
        Logger.debug("SplashAdLayer", "startLoadAd")
        val adHasShown = AppStorage.preferenceStore.get("KEY_SPLASH_AD_HAS_SHOWN", false)
        // The level depends on whether a splash ad has ever been shown, as in startSplashAd.
        val adLevel = IdiomAdController.getIntervalSeconds(!adHasShown)
        // A cached ad bean for this level is shown at once without loading.
        if (AdController.getInstance().hasPendingAdBean(adLevel)) {
            startSplashAd(adLevel, callback)
            stopLoading()
            pendingCallback = null
            progress = findViewById<ProgressBar>(R.id.progress_bar).max
            return
        }
        // No network: hide and hand control straight back to the caller.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            hideAd()
            callback?.invoke()
            stopLoading()
            pendingCallback = null
            progress = findViewById<ProgressBar>(R.id.progress_bar).max
            return
        }
        startLoading()
        // Stored so a timeout before the loader answers can still finish the splash.
        pendingCallback = callback
        val loader = AdController.getInstance().bindView(this)
        val holder: BaseAdHolder = IdiomAdManager(context as Activity, adLevel, false)
        holder.container = findViewById<NativeAdContainer>(R.id.fullscreen_splash_container)
        // The loader result stops the ticker. If an ad is already shown, only the callback runs.
        // Otherwise the ad starts only if it loaded and the layer is still visible.
        loader.load(holder) { level, loaded ->
            stopLoading()
            pendingCallback = null
            progress = findViewById<ProgressBar>(R.id.progress_bar).max
            if (!adShown) {
                if (loaded && visibility == View.VISIBLE) {
                    startSplashAd(level, callback)
                } else {
                    hideAd()
                    callback?.invoke()
                }
            } else {
                callback?.invoke()
            }
        }
    }

    internal fun startSplashAd(level: Int, callback: (() -> Unit)?) {
        // A missing bar leaves progress at 0 rather than throwing.
        progress = findViewById<ProgressBar>(R.id.progress_bar)?.max ?: 0
        // Returns without invoking the callback while audit or user info is missing.
        if (!CommerceTracker.isSdkReady() || !CommerceTracker.hasUserInfo()) return
        var useLevel = level
        // -1 asks for the same level choice that loadAd makes.
        if (level == -1) {
            val adHasShown =
                AppStorage.preferenceStore.get("KEY_SPLASH_AD_HAS_SHOWN", false)
            useLevel = IdiomAdController.getIntervalSeconds(!adHasShown)
        }
        val adBean = AdController.getInstance().getPendingAdBean(useLevel)
        if (adBean != null) {
            showNativeSplash(adBean, callback)
        } else {
            // No cached bean: hide and invoke the callback.
            hideAd()
            callback?.invoke()
        }
    }

    private fun showNativeSplash(adBean: AdBean, callback: (() -> Unit)?) {
        // Kept for the close button, which ends the splash as the ad's own close does.
        closeCallback = callback
        adBean.listener = object : AdBean.AdBeanListenerAdapter() {
            override fun onAdShowed(ad: AdBean) {
                adShown = true
                // Marks a splash ad as shown, so later level choices pass false to
                // getIntervalSeconds.
                AppStorage.preferenceStore.put("KEY_SPLASH_AD_HAS_SHOWN", true).applyChanges()
                val stats = Seq103Statistic
                stats.reportAdShowValue(ad.adData!!)
            }

            override fun onAdShowFail(ad: AdBean) {
                hideAndReset()
                callback?.invoke()
            }

            override fun onAdClosed() {
                hideAndReset()
                callback?.invoke()
            }
        }
        IdiomAdController.showBannerAd(
            context as Activity,
            adBean,
            findViewById<NativeAdContainer>(R.id.fullscreen_splash_container),
            timerStarter
        )
    }

    private fun hideAndReset() {
        adShown = false
        hideAd()
    }

    /**
     * Consumes every touch that reaches the layer, so touches do not pass to views behind it.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean = true

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        layerRef = WeakReference(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A newer layer may have replaced the reference; only this layer's own entry is cleared.
        if (layerRef?.get() === this) {
            layerRef = null
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The layer starts hidden until reportShow or an ad makes it visible.
        hideAd()
        findViewById<TextView>(R.id.iv_close).setOnClickListener { view ->
            onCloseClicked(view)
        }
    }

    /**
     * Ends the splash as the ad's own close does.
     */
    private fun onCloseClicked(view: View) {
        hideAndReset()
        closeCallback?.invoke()
    }

    fun hideAd() {
        // Clears ad views and background; the resulting INVISIBLE state is what loadAd and
        // isLayerVisible check.
        findViewById<NativeAdContainer>(R.id.fullscreen_splash_container)?.removeAllViews()
        findViewById<NativeAdContainer>(R.id.fullscreen_splash_container)?.setBackgroundColor((Color.TRANSPARENT))
        visibility = View.INVISIBLE
    }
}
