/*
 * Installs a handler that logs any uncaught exception and kills the process, then starts Bugly
 * reporting; reportException sends exceptions the app caught itself.
 */
package com.poc.idiomx.crash

import android.content.Context
import android.os.Process
import android.util.Log
import com.poc.idiomx.util.AppUtils
import com.tencent.bugly.crashreport.CrashReport

/**
 * @Description: 捕获Java异常的类
 */
class CrashHandler private constructor() : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, e: Throwable) {
        Log.e("Crash", Log.getStackTraceString(e))
        // No earlier handler is called, so the process ends right after the log.
        Process.killProcess(Process.myPid())
    }


    companion object CrashReporter{

        fun init(context: Context) {
            //直接捕获未被捕获的异常
            Thread.setDefaultUncaughtExceptionHandler(CrashHandler())

            val packageName = context.packageName
            val processName = AppUtils.getCurProcessName(context)

            val strategy = CrashReport.UserStrategy(context)
            // Only the process named like the package uploads reports.
            strategy.setUploadProcess(processName == packageName)

            strategy.appChannel = "shenbiidiomsHuawei"

            CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy)
        }

        fun reportException(e: Throwable) {
            CrashReport.postCatchedException(e)
        }
    }

}
