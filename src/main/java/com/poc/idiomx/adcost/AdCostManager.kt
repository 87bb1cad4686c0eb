/*
 * Fetches the user's ad cost, stores it, and reports user activity once it is positive. query()
 * returns early when a positive cost is already stored. Otherwise CostQuery calls back into
 * AdCostCallback, which saves the result and then either reports it or schedules another query()
 * on the main thread through RetryAdCost or RetryQueryCost. The costs live in preferences;
 * retryCount is the only in-memory state.
 */
package com.poc.idiomx.adcost

import android.content.Context
import app.starter.Logger
import com.cs.bd.ad.adlimit.CostQuery
import com.poc.idiomx.AppHolder
import com.poc.idiomx.ScheduleTaskManager
import com.poc.idiomx.UiUtils
import com.poc.idiomx.adsdk.CommerceTracker
import com.poc.idiomx.persistence.AppStorage
import com.poc.idiomx.stats.Seq103Statistic
import com.poc.idiomx.stats.StatisticHolder
import org.greenrobot.eventbus.EventBus
import java.util.Calendar

object AdCostManager {
    /**
     * Shared by every callback and never reset here, so errors other than 2004 get at most three
     * quick 2-second retries while this object lives.
     */
    private var retryCount = 3

    private fun saveCosts(userCost: Float, advertiserCost: Float) {
        AppStorage.preferenceStore
            .put("KEY_USER_COST", userCost)
            .put("KEY_ADVERTISER_COST", advertiserCost)
            .applyChanges()
    }

    // Retries at the next :10, :25, :40 or :55 mark of the hour
    private fun scheduleNextRetry() {
        val now = System.currentTimeMillis()
        val calendar = Calendar.getInstance()
        val minute = calendar.get(Calendar.MINUTE)

        var targetMinute = 0

        // Example: at 14:37 the minute 37 falls in 25..39, giving 14:40:00.000 and a delay of
        // about three minutes; at 23:58 the calendar moves to 00:10 the next day.
        when (minute) {
            in 0..9 -> targetMinute = 10
            in 10..24 -> targetMinute = 25
            in 25..39 -> targetMinute = 40
            in 40..54 -> targetMinute = 55
            else -> {
                val hour = calendar.get(Calendar.HOUR_OF_DAY)
                if (hour == 23) {
                    calendar.add(Calendar.DAY_OF_YEAR, 1)
                    calendar.set(Calendar.HOUR_OF_DAY, 0)
                } else {
                    calendar.set(Calendar.HOUR_OF_DAY, hour + 1)
                }
                targetMinute = 10
            }
        }

        calendar.set(Calendar.MINUTE, targetMinute)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)

        val triggerTime: Long
        // When the computed mark is not later than now, the delay falls back to 15 minutes.
        if (calendar.timeInMillis > now) {
            triggerTime = calendar.timeInMillis - now
        } else {
            triggerTime = 15 * 60 * 1000L
        }

        UiUtils.runOnMainDelayed(triggerTime, RetryAdCost)
        Logger.log("Ad_SDK", "${triggerTime}毫秒后重试")
    }

    /**
     * Both read -1 until onCost has saved a result.
     */
    val advertiserCost get() = AppStorage.preferenceStore.get("KEY_ADVERTISER_COST", -1f)
    val userCost get() = AppStorage.preferenceStore.get("KEY_USER_COST", -1f)

    fun query() {
        val context = AppHolder.getContext()
        // The stored default is -1; only a saved positive cost skips the request and is
        // reported from storage.
        if (userCost > 0) {
            ScheduleTaskManager.getInstance().cancelTask(5)
            AppStorage.preferenceStore.put("KEY_UPLOAD_USER_ACTIVE", true)
            Seq103Statistic.reportUserActive(context, userCost)
            return
        }
        // The request carries the current user region, and the callback keeps the context for the
        // report it sends later.
        CostQuery(
            context,
            CommerceTracker.getUserRegion(),
            AdCostCallback(context)
        ).queryCost()
    }

    private object RetryAdCost : () -> Unit {
        override fun invoke() {
            query()
        }
    }

    private class AdCostCallback(private val context: Context) : CostQuery.CostCallback {
        override fun onCost(userCost: Float, advertiserCost: Float) {
            Logger.log("Ad_SDK", "用户成本请求成功")
            // Saved even when zero. The scheduled retry then makes a new request, since only a
            // positive stored cost is reported from storage.
            saveCosts(userCost, advertiserCost)
            if (userCost > 0) {
                ScheduleTaskManager.getInstance().cancelTask(5)
                AppStorage.preferenceStore.put("KEY_UPLOAD_USER_ACTIVE", true)
                Seq103Statistic.reportUserActive(context, userCost)
                // Only a fresh positive result posts this event; the stored-cost path in query()
                // does not post it.
                EventBus.getDefault().post(StatisticHolder())
            } else {
                scheduleNextRetry()
            }
        }

        override fun onError(errorCode: Int, message: String) {
            Logger.log("Ad_SDK", "用户成本请求失败，错误码：$errorCode，原因：$message")
            // Error 2004 waits for the next quarter-hour mark instead of using the limited fast
            // retries.
            if (errorCode == 2004) {
                scheduleNextRetry()
            } else if (retryCount > 0) {
                retryCount--
                UiUtils.runOnMainDelayed(2000L, RetryQueryCost)
            }
        }

        private object RetryQueryCost : () -> Unit {
            override fun invoke() {
                query()
            }
        }
    }
}
