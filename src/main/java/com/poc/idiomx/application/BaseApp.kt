/*
 * Common base for the per-process wrappers: it extends Application and AppHost and keeps the real
 * Application it was given, which subclasses reach through getBaseApp.
 */
package com.poc.idiomx.application

import android.app.Application
import android.content.Context

import com.poc.idiomx.AppHost

/**
 * android的Application类基类
 *
 * @property processName 进程名
 * @property baseApp Application 实例
 */
abstract class BaseApp(private var processName: String, private val baseApp: Application) :
    Application(), AppHost {

    protected fun getBaseApp(): Application {
        return baseApp
    }

    /**
     * Overriding with public widens the protected framework method, so code holding this object
     * can call it directly.
     */
    public override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    override fun onCreate() {
        super.onCreate()
    }
}
