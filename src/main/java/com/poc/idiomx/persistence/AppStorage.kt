/*
 * Stores app data on the device in two ways: string blobs kept as files under the app's internal
 * files directory, read and written through FileCrypto, and typed key-value pairs kept in
 * SharedPreferences. The object holds one PreferenceStore2, created when AppStorage is first used,
 * so every caller shares its single editor. Each put only stages a value on that editor, and
 * nothing is written until applyChanges runs. File read and write errors are printed and
 * swallowed, so callers get null or a silent no-op instead of an exception.
 */
package com.poc.idiomx.persistence

import android.content.Context
import android.content.SharedPreferences
import com.poc.idiomx.AppHolder
import com.poc.idiomx.util.AppUtils
import com.poc.idiomx.util.FileCrypto
import java.io.File
import java.io.IOException

object AppStorage {

    val preferenceStore = PreferenceStore2()

    /**
     * Returns null when no file named cacheKey exists under filesDir, or when reading it throws
     * IOException.
     */
    fun readFile(cacheKey: String): String? {
        cacheKey.run {
            val file = File(AppHolder.getContext().filesDir, this)
            if (file.exists()) {
                try {
                    return FileCrypto.readText(file, Charsets.UTF_8.toString())
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        return null
    }

    /**
     * The existing file is deleted before writing, so if writeText then throws, the old content is
     * already gone and a later readFile returns null.
     */
    fun writeFile(cacheKey: String, cache: String) {
        File(AppHolder.getContext().filesDir, cacheKey).run {
            if (this.exists()) {
                this.delete()
            }
            try {
                FileCrypto.writeText(this, cache)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    class PreferenceStore2(prefName: String = "app_pref") {

        private val preferences: SharedPreferences

        private val editor: SharedPreferences.Editor

        /**
         * A null process name also takes the PrivateSharedPreferences branch.
         */
        init {
            // The main process uses the regular shared preferences, other processes the private ones
            val processName = AppUtils.getProcessName(AppHolder.getContext())
            preferences = if (processName != null && processName == AppHolder.getContext().packageName) {
                AppHolder.getContext().getSharedPreferences(
                    prefName,
                    Context.MODE_PRIVATE
                )
            } else {
                PrivateSharedPreferences.getSharedPreferences(
                    AppHolder.getContext(),
                    prefName,
                    Context.MODE_PRIVATE
                )
            }
            // The editor is created once and reused by every put, so changes from all callers
            // build up until applyChanges commits them together.
            editor = preferences.edit()
        }

        fun applyChanges() {
            editor.apply()
        }

        /**
         * The branch is chosen by the runtime type of value, so a null or a Double falls to else
         * and throws IllegalArgumentException. It returns this so calls can chain, as in put("a",
         * 1).put("b", true).applyChanges().
         */
        fun <T> put(key: String, value: T): PreferenceStore2 {
            when (value) {
                is String -> {
                    editor.putString(key, value)
                }
                is Int -> {
                    editor.putInt(key, value)
                }
                is Long -> {
                    editor.putLong(key, value)
                }
                is Float -> {
                    editor.putFloat(key, value)
                }
                is Boolean -> {
                    editor.putBoolean(key, value)
                }
                else -> {
                    throw IllegalArgumentException("对象${value}不能保存到sharePref")
                }
            }

            return this
        }

        /**
         * The getter is picked from the type of defValue, so defValue must be non-null and of the
         * stored type; for example, get("count", 0) uses getInt. If the key holds another type,
         * SharedPreferences throws ClassCastException.
         */
        @Suppress("UNCHECKED_CAST")
        fun <T> get(key: String, defValue: T): T =
            when (defValue) {
                is String -> {
                    preferences.getString(key, defValue)
                }
                is Int -> {
                    preferences.getInt(key, defValue)
                }
                is Long -> {
                    preferences.getLong(key, defValue)
                }
                is Float -> {
                    preferences.getFloat(key, defValue)
                }
                is Boolean -> {
                    preferences.getBoolean(key, defValue)
                }
                else -> {
                    throw IllegalArgumentException("没有找到该对象类型的sharePref")
                }
            } as T
    }
}
