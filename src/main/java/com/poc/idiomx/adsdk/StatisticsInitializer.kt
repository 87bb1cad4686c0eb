package com.poc.idiomx.adsdk

import android.content.Context
import com.cs.statistic.StatisticsManager
import com.cs.statistic.l.e_2
import com.dorrofen.shenbi.R
import com.poc.idiomx.AppHolder
import com.poc.idiomx.MainActivity
import com.poc.idiomx.crash.CrashHandler
import com.poc.idiomx.stats.Seq103Statistic
import com.poc.idiomx.util.AppUtils
import org.json.JSONObject

/**
 * 流量统计SDK
 * Statistics SDK
 */
object StatisticsInitializer {
    private var initialized: Boolean = false
    /**
     * 初始化统计sdk
     * @param context
     */
    fun start(context: Context) {
        if (initialized) return

        // 配置统计参数
        StatisticsManager.U0(
            /*包名*/ context.packageName,
            /*渠道号*/ AppUtils.getChannel(context),
            /*自定数据服务器*/ arrayOf(
                context.resources.getString(R.string.statistics_host)
            ),
            null, 1800000L
        )
        // 初始化统计sdk
        StatisticsManager.z0(
            AppHolder.getApp(),
            arrayOf(MainActivity::class.java),
            "", false
        )

        StatisticsManager.n1 { handleError(it) }

        val statisticSDK = StatisticsManager.getInstance(context)
        statisticSDK.r1(object : com.cs.statistic.l.f_2 {
            override fun a(event: e_2?) {
                event?.let { e ->
                    ThinkingTracker.trackEvent(e.a(), e.b())
                }
            }

            override fun b(props: JSONObject?) {
                props?.let {
                    ThinkingTracker.setUserProperties(it)
                }
            }
        })
        statisticSDK.q1(true)

        initialized = true
        Seq103Statistic.fire()
    }

    fun isInitialized(): Boolean {
        return initialized
    }

    private fun handleError(e: Throwable) {
        CrashHandler.reportException(e)
    }

}
