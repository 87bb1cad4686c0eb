package com.poc.idiomx.util

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import com.dorrofen.shenbi.R
import java.security.MessageDigest

/**
 * Package, process and alarm helpers.
 */
object AppUtils {

    /** 0 when the package is not installed. */
    @Suppress("DEPRECATION")
    fun getVersionCode(context: Context, packageName: String): Int {
        return try {
            context.packageManager.getPackageInfo(packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            0
        }
    }

    /** The app's own version name, or "" when none is declared. */
    fun getVersionName(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    /**
     * Name of the process this code runs in ("pkg" for the main process, "pkg:name" for the
     * others); null when it cannot be told.
     */
    fun getProcessName(context: Context): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val name = Application.getProcessName()
            if (!name.isNullOrEmpty()) return name
        }
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return null
        val pid = Process.myPid()
        return am.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
    }

    fun getCurProcessName(context: Context): String? = getProcessName(context)

    /**
     * One-shot alarm at triggerTime (in the clock of type). Inexact but also delivered in doze,
     * which needs no exact-alarm permission.
     */
    fun setAlarm(alarmManager: AlarmManager, type: Int, triggerTime: Long, operation: PendingIntent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setAndAllowWhileIdle(type, triggerTime, operation)
        } else {
            alarmManager.set(type, triggerTime, operation)
        }
    }

    /** The app's distribution channel number (string resource app_channel). */
    fun getChannel(context: Context): String = context.getString(R.string.app_channel)

    fun getAppName(context: Context): String =
        context.applicationInfo.loadLabel(context.packageManager).toString()

    /**
     * MD5 (upper-case hex) of the package's first signing certificate; "" when the package or its
     * signature cannot be read.
     */
    @Suppress("DEPRECATION")
    fun getAppKey(context: Context, packageName: String): String {
        return try {
            val signatures = context.packageManager
                .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
            val cert = signatures?.firstOrNull() ?: return ""
            MessageDigest.getInstance("MD5").digest(cert.toByteArray())
                .joinToString("") { "%02X".format(it) }
        } catch (e: Exception) {
            ""
        }
    }
}
