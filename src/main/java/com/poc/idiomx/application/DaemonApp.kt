/*
 * Sets up the daemon-style processes: after the framework onCreate it initializes commerce
 * tracking on the real Application, then asks DaemonManager to start keep-alive.
 */
package com.poc.idiomx.application

import android.app.Application

import com.poc.idiomx.adsdk.CommerceTracker
import com.poc.idiomx.adsdk.DaemonManager

/**
 * daemon进程使用的Application
 */
class DaemonApp(processName: String, baseApp: Application) : BaseApp(processName, baseApp) {
    override fun onCreate() {
        super.onCreate()
        CommerceTracker.initCommerce(getBaseApp(), shouldRunDaemon())
        DaemonManager.tryStartKeepAlive(getBaseApp())
    }

    /**
     * Always false here, so initCommerce receives false.
     */
    open fun shouldRunDaemon(): Boolean = false
}
