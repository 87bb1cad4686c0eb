// Stand-in for the maker's commerce SDK log helper (obfuscated d.c.a.a.a.g_2, the name CostQuery
// calls), not served by any registry: a() logs at debug level, e() at error level.
package d.c.a.a.a

import android.util.Log

object g_2 {
    @JvmStatic
    fun a(tag: String?, msg: String?) {
        Log.d(tag, msg ?: "")
    }

    @JvmStatic
    fun e(tag: String?, msg: String?) {
        Log.e(tag, msg ?: "")
    }
}
