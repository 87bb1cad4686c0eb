package com.poc.idiomx.func.external

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.dorrofen.shenbi.R
import com.poc.idiomx.AppHolder
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.MainActivity
import com.poc.idiomx.abtest.ABTestManager
import com.poc.idiomx.abtest.bean.IdiomConfigBean
import com.poc.idiomx.persistence.AppStorage
import com.poc.idiomx.util.AppUtils
import com.poc.idiomx.version.VersionController
import app.starter.Logger
import java.util.Calendar

/**
 * External popups: the push_notification entries of the A/B config 1170 are posted as
 * notifications at their push times while the app is not on screen. Tapping one starts
 * MainActivity with ACTION_DISPATCH and fun_id = the entry's cfg_id, which sends the user through
 * the facade again (MainActivity.handleIntent).
 */
object ExternalPopupMgr {
    private const val TAG = "ExternalPopupMgr"
    private const val SID_IDIOM_CONFIG = 1170
    const val ACTION_DISPATCH = "com.dorrofen.shenbi.ACTION_DISPATCH"
    const val KEY_FUN_ID = "fun_id"
    private const val ACTION_EXTERNAL_POPUP = "com.dorrofen.shenbi.ACTION_EXTERNAL_POPUP"
    private const val CHANNEL_ID = "external_popup"
    private const val KEY_LAST_POPUP_TIME = "KEY_EXTERNAL_POPUP_TIME_"

    /** cfg_id of the popup the app was opened from; -1 when it was not opened from one. */
    var currentConfigId: Int = -1

    private var initialized = false

    /** Declared in the manifest, so a popup alarm reaches it after the app's process has gone. */
    class Receiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val cfgId = intent.getIntExtra(KEY_FUN_ID, -1)
            val config = findConfig(cfgId) ?: return
            // Only shown while the app is not on screen.
            if (AppHolder.getActivity()?.isStarted() != true) {
                showPopup(context, config)
            }
            schedule(context, config)
        }
    }

    fun init(context: Context) {
        if (initialized) return
        initialized = true
        val appContext = context.applicationContext
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID, appContext.getString(R.string.external_popup_channel),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            (appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .createNotificationChannel(channel)
        }
    }

    /**
     * Bound by the home screen: the popups are (re)scheduled whenever the A/B config 1170 is
     * (re)loaded while the fragment is alive.
     */
    fun bindFragment(fragment: BaseFragment) {
        val context = fragment.requireContext().applicationContext
        init(context)
        ABTestManager.getLiveData(SID_IDIOM_CONFIG).observe(fragment) {
            scheduleAll(context)
        }
    }

    private fun pushConfigs(): List<IdiomConfigBean.PushConfig> =
        (ABTestManager.getConfigBean(SID_IDIOM_CONFIG) as? IdiomConfigBean)?.pushList ?: emptyList()

    private fun findConfig(cfgId: Int) = pushConfigs().find { it.cfgId == cfgId }

    private fun scheduleAll(context: Context) {
        pushConfigs().forEach { schedule(context, it) }
    }

    private fun schedule(context: Context, config: IdiomConfigBean.PushConfig) {
        val time = nextPopupTime(config, System.currentTimeMillis())
        val intent = Intent(context, Receiver::class.java).setAction(ACTION_EXTERNAL_POPUP)
            .putExtra(KEY_FUN_ID, config.cfgId)
        val pi = PendingIntent.getBroadcast(
            context, config.cfgId, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        if (time < 0) {
            alarmManager.cancel(pi)
            return
        }
        Logger.d(TAG, "popup ${config.cfgId} at $time")
        AppUtils.setAlarm(alarmManager, AlarmManager.RTC_WAKEUP, time, pi)
    }

    /**
     * The first of the entry's push times ("HH:mm", today or tomorrow) after now that is not
     * before its push date, not within install_time of the first run and, with a push interval,
     * not within that interval of the last popup; -1 when there is none (no content or no times).
     */
    private fun nextPopupTime(config: IdiomConfigBean.PushConfig, now: Long): Long {
        if (config.pushContent.isNullOrEmpty()) return -1
        val times = config.pushTimes ?: return -1
        var earliest = maxOf(now + 1, config.pushDate, VersionController.getFirstRunTime() + config.installTime)
        if (config.pushInterval > 0) {
            val last = AppStorage.preferenceStore.get(KEY_LAST_POPUP_TIME + config.cfgId, 0L)
            earliest = maxOf(earliest, last + config.pushInterval)
        }
        var best = -1L
        for (day in 0..1) {
            for (time in times) {
                val parts = time.trim().split(":")
                val hour = parts.getOrNull(0)?.toIntOrNull() ?: continue
                val minute = parts.getOrNull(1)?.toIntOrNull() ?: 0
                val cal = Calendar.getInstance().apply {
                    timeInMillis = earliest
                    add(Calendar.DAY_OF_YEAR, day)
                    set(Calendar.HOUR_OF_DAY, hour)
                    set(Calendar.MINUTE, minute)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }
                val t = cal.timeInMillis
                if (t >= earliest && (best < 0 || t < best)) best = t
            }
        }
        return best
    }

    private fun showPopup(context: Context, config: IdiomConfigBean.PushConfig) {
        val launch = Intent(context, MainActivity::class.java)
            .setAction(ACTION_DISPATCH)
            .putExtra(KEY_FUN_ID, config.cfgId)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        val pi = PendingIntent.getActivity(
            context, config.cfgId, launch,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(context.applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.ic_dialog_info)
            .setContentTitle(AppUtils.getAppName(context))
            .setContentText(config.pushContent)
            .setContentIntent(pi)
            .setAutoCancel(true)
            .build()
        try {
            NotificationManagerCompat.from(context).notify(CHANNEL_ID, config.cfgId, notification)
        } catch (e: SecurityException) {
            // Notifications not permitted (Android 13+ without POST_NOTIFICATIONS).
            Logger.w(TAG, "popup ${config.cfgId} not shown: ${e.message}")
        }
        AppStorage.preferenceStore.put(KEY_LAST_POPUP_TIME + config.cfgId, System.currentTimeMillis())
            .applyChanges()
        Logger.d(TAG, "popup ${config.cfgId} shown")
    }
}
