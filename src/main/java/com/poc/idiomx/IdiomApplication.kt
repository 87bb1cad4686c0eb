/*
 * Sets up the application object. attachBaseContext gets an AppHost from AppFactory for the
 * current process name, and the configuration and create callbacks are forwarded to it. onCreate
 * first runs the shared setup: the tracking switch, AppHolder with a UserInfoProviderImpl backed
 * by the app-wide UserViewModel, the crash handler, analytics, and the screen and version helpers.
 * Only after that does it call the host's onCreate.
 */
package com.poc.idiomx

import android.content.Context
import android.content.res.Configuration
import com.dcm.keepalive.BaseAliveApp
import com.poc.idiomx.adsdk.AppInitializer
import com.poc.idiomx.application.AppFactory
import com.poc.idiomx.crash.CrashHandler
import com.poc.idiomx.util.AnalyticsInitializer
import com.poc.idiomx.util.AppUtils
import com.poc.idiomx.util.ScreenUtils
import com.poc.idiomx.version.VersionController
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.UserViewModel

class IdiomApplication : BaseAliveApp() {

    /**
     * This lateinit field is set in attachBaseContext, which the framework calls before onCreate
     * and onConfigurationChanged, so both of those can use it.
     */
    private lateinit var appImpl: AppHost

    class UserInfoProviderImpl : AppFacade {

        override fun getChannelId(): String {
            val userViewModel: UserViewModel =
                AppViewModelProvider.getInstance().get(UserViewModel::class.java)

            return userViewModel.refreshToken ?: ""
        }

        override fun getVersionName(): String {
            val userViewModel: UserViewModel =
                AppViewModelProvider.getInstance().get(UserViewModel::class.java)

            return userViewModel.accessToken ?: ""
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        val processName = AppUtils.getCurProcessName(this)
        // A null process name becomes an empty string, so AppFactory always gets a value.
        appImpl = AppFactory.create(processName ?: "", this)
        appImpl.attachBaseContext(base)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        appImpl.onConfigurationChanged(newConfig)
    }

    override fun onCreate() {
        super.onCreate()

        // This is called before any of the other setup steps in onCreate.
        AppInitializer.disableTracking()

        AppHolder.init(this, UserInfoProviderImpl())

        CrashHandler.init(this)

        AnalyticsInitializer.init(this)
        ScreenUtils.init(this)
        VersionController.init(this)

        appImpl.onCreate()
    }
}
