package com.poc.idiomx.persistence

import android.content.Context
import android.content.SharedPreferences
import com.poc.idiomx.util.AppUtils

/**
 * Shared preferences for processes other than the main one. SharedPreferences files are not safe
 * to write from two processes, so each process gets its own file: the name is suffixed with the
 * process name's part after ':' (for example "app_pref_daemon" for "pkg:daemon").
 */
object PrivateSharedPreferences {

    fun getSharedPreferences(context: Context, name: String, mode: Int): SharedPreferences {
        val processName = AppUtils.getProcessName(context) ?: ""
        val suffix = processName.substringAfter(':', "other").replace(Regex("[^A-Za-z0-9_]"), "_")
        return context.getSharedPreferences("${name}_$suffix", mode)
    }
}
