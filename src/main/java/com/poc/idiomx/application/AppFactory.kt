/*
 * Chooses which Application wrapper runs in the current process by comparing the process name with
 * names built from the package name and with a few fixed names. The main process gets MainApp, the
 * listed daemon-style processes get DaemonApp, and every other process gets OtherApp. Each wrapper
 * receives the process name and the real Application.
 */
package com.poc.idiomx.application

import android.app.Application

import com.poc.idiomx.AppHost

/**
 * Application工厂类
 */
object AppFactory {
    fun create(processName: String, baseApp: Application): AppHost {
        val daemon1 = baseApp.packageName + ":daemon1"
        val daemon2 = baseApp.packageName + ":daemon2"
        val daemon3 = baseApp.packageName + ":daemon3"
        val p1 = baseApp.packageName + ":p1"
        val p2 = baseApp.packageName + ":p2"
        val p3 = baseApp.packageName + ":p3"
        val p4 = baseApp.packageName + ":p4"
        val push1 = baseApp.packageName + ":push1"
        val push2 = baseApp.packageName + ":push2"
        val sync = baseApp.packageName + ":sync"
        // Matching is exact string equality, so with package com.x the process com.x:p2 maps to
        // DaemonApp while com.x:p5 falls through to OtherApp.
        return if (processName == baseApp.packageName) {
            MainApp(processName, baseApp)
        } else if (processName == "android.media" ||
            processName == daemon1 ||
            processName == daemon2 ||
            processName == daemon3 ||
            processName == "android.as" ||
            processName == "android.push2" ||
            processName == "androidx.ps" ||
            processName == "com.dcm.keepalive" ||
            processName == p1 ||
            processName == p2 ||
            processName == p3 ||
            processName == p4 ||
            processName == push1 ||
            processName == push2 ||
            processName == sync
        ) {
            DaemonApp(processName, baseApp)
        } else {
            OtherApp(processName, baseApp)
        }
    }
}
