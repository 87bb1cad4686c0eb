package com.poc.idiomx.adsdk

import android.content.Context
import app.core.LogSwitch
import app.starter.Logger
import cn.thinkingdata.android.ThinkingAnalyticsSDK
import com.cs.statistic.m.e_2
import com.poc.idiomx.AppHolder
import com.poc.idiomx.jpush.JPushInitializer
import com.poc.idiomx.persistence.AppStorage

object AppInitializer {

    private var initialized = false

    /** 用户已同意隐私协议且尚未初始化 **/
    fun isUserAgreed(): Boolean {
        return initialized.not() && AppStorage.preferenceStore
            .get("KEY_USER_AGREED", false)
    }

    fun disableTracking() {
        // 关闭各 SDK 的日志输出
        Logger.setLogEnabled(false)
        LogSwitch.setEnabled(false)
        e_2.d(false)
        ThinkingAnalyticsSDK.enableTrackLog(false)
    }

    fun isInitialized() = initialized

    fun start(context: Context) {
        if (initialized) return
        ThinkingTracker.init(context)
        StatisticsInitializer.start(context)
        CommerceTracker.initCommerce(context, true)
        JPushInitializer.init(context)
        AdSdkProxy.startAdSdk(context)
        DaemonManager.init(AppHolder.getApp())
        initialized = true
    }
}
