// Stand-in for the maker's logging class app.starter.Logger (the maker's SDK, not served by any
// registry), written from its callers. Every level goes to android.util.Log. The switch set by
// setLogEnabled mutes the debug/info levels; e/error/w and logAlways always print.
package app.starter

import android.util.Log

object Logger {
    private const val DEFAULT_TAG = "Logger"

    @Volatile
    private var enabled = true

    @JvmStatic
    fun setLogEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    @JvmStatic
    fun isLogEnabled(): Boolean = enabled

    @JvmStatic
    fun isInfoLoggable(): Boolean = enabled

    @JvmStatic
    fun d(msg: String?) = write(Log.DEBUG, DEFAULT_TAG, arrayOf(msg), true)

    @JvmStatic
    fun d(tag: String?, vararg msg: Any?) = write(Log.DEBUG, tag, msg, true)

    @JvmStatic
    fun debug(tag: String?, vararg msg: Any?) = write(Log.DEBUG, tag, msg, true)

    @JvmStatic
    fun log(tag: String?, vararg msg: Any?) = write(Log.DEBUG, tag, msg, true)

    @JvmStatic
    fun print(tag: String?, vararg msg: Any?) = write(Log.DEBUG, tag, msg, true)

    @JvmStatic
    fun m(tag: String?, vararg msg: Any?) = write(Log.DEBUG, tag, msg, true)

    @JvmStatic
    fun i(tag: String?, vararg msg: Any?) = write(Log.INFO, tag, msg, true)

    @JvmStatic
    fun info(tag: String?, vararg msg: Any?) = write(Log.INFO, tag, msg, true)

    @JvmStatic
    fun w(tag: String?, vararg msg: Any?) = write(Log.WARN, tag, msg, false)

    @JvmStatic
    fun e(tag: String?, vararg msg: Any?) = write(Log.ERROR, tag, msg, false)

    @JvmStatic
    fun error(tag: String?, vararg msg: Any?) = write(Log.ERROR, tag, msg, false)

    @JvmStatic
    fun logAlways(tag: String?, vararg msg: Any?) = write(Log.INFO, tag, msg, false)

    /** Joins the message parts with spaces; a Throwable part is written with its stack trace. */
    private fun write(priority: Int, tag: String?, parts: Array<out Any?>, muted: Boolean) {
        if (muted && !enabled) return
        val text = StringBuilder()
        for (part in parts) {
            if (text.isNotEmpty()) text.append(' ')
            text.append(if (part is Throwable) Log.getStackTraceString(part) else part.toString())
        }
        Log.println(priority, tag ?: DEFAULT_TAG, text.toString())
    }
}
