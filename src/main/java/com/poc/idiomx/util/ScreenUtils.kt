package com.poc.idiomx.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.DisplayMetrics

object ScreenUtils {
    private var app: Application? = null

    fun init(app: Application) {
        this.app = app
    }

    private fun metrics(): DisplayMetrics =
        (app?.resources ?: Resources.getSystem()).displayMetrics

    fun getScreenWidth(): Int = metrics().widthPixels

    fun getScreenHeight(): Int = metrics().heightPixels

    fun getStatusBarHeight(context: Context): Int {
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
    }

    /**
     * Height of the display cutout at the top of the activity's window; 0 without a cutout, before
     * API 28, or before the window is attached.
     */
    fun getNotchHeight(activity: Activity): Int {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return 0
        return activity.window?.decorView?.rootWindowInsets?.displayCutout?.safeInsetTop ?: 0
    }

    fun getNotchSize(activity: Activity): Int = getNotchHeight(activity)
}
