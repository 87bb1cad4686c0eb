/*
 * Wrapper for the main process: attachBaseContext and onCreate each run the framework step first,
 * then helpers from app.starter. Heavy startup work lives in Initializer.init, which onCreate runs
 * only when this is not the first run and the user has agreed. As a companion object, Initializer
 * can also be invoked elsewhere with any Context.
 */
package com.poc.idiomx.application

import android.app.Application
import android.content.Context

import com.liulishuo.filedownloader.FileDownloader
import com.poc.idiomx.ScheduleTaskManager
import com.poc.idiomx.adsdk.AppInitializer
import com.poc.idiomx.func.external.ExternalPopupMgr
import com.poc.idiomx.func.main.dialog.withdraw2.CashWithdrawHelper
import com.poc.idiomx.func.quiz.StageManager
import com.poc.idiomx.func.wordguess.WordGuessMgr
import com.poc.idiomx.network2.TimeSyncManager
import com.poc.idiomx.sound.SoundManager
import com.poc.idiomx.splash.SplashAdLayer
import com.poc.idiomx.version.VersionController
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.IdiomDictionaryViewModel

import app.starter.d_2
import app.starter.e_2

class MainApp(processName: String, baseApp: Application) : BaseApp(processName, baseApp) {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        e_2.c.b(base)
    }

    override fun onCreate() {
        super.onCreate()
        d_2.d(this)
        // On a first run, or without agreement, the whole Initializer step is skipped here, while
        // the splash lifecycle registration below still happens.
        if (!VersionController.isFirstRun() && AppInitializer.isUserAgreed()) {
            Initializer.init(applicationContext)
        }
        // Registered on the real Application rather than on this wrapper, and on every start
        // regardless of the condition above.
        SplashAdLayer.registerLifecycle(getBaseApp())
    }

    companion object Initializer {
        /**
         * Runs the startup steps strictly in this order.
         */
        fun init(context: Context) {
            CashWithdrawHelper.observeOrders()
            d.e.a.a.a.a.b(context)
            FileDownloader.setup(context)
            AppInitializer.start(context)
            val idiomDictionaryViewModel =
                AppViewModelProvider.getInstance().get(IdiomDictionaryViewModel::class.java)
            idiomDictionaryViewModel.reloadDictionary()
            StageManager.init(context)
            WordGuessMgr.register()

            ScheduleTaskManager.getInstance().triggerAllTasks()
            TimeSyncManager.syncServerTime()
            // Sounds are loaded only when background music is enabled.
            if (SoundManager.isBgmEnabled()) SoundManager.loadSounds()
            ExternalPopupMgr.init(context)
        }
    }

}
