/*
 * Holds one remotely configured A/B test section and keeps it in step with a local file named by
 * getCacheKey. saveObjectToCache writes the raw JSON and clears isLoaded. The next
 * readObjectByCache then reads the file back. parseConfig takes the ids from "infos" and passes a
 * non-empty "cfgs" array to the subclass's parseCfgs, or calls resetDefaults when there is none.
 */
package com.poc.idiomx.abtest.bean

import android.text.TextUtils
import com.poc.idiomx.persistence.AppStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 远程配置抽象基类
 */
abstract class AbsConfigBean {

    companion object

    // 防止并发重复读取缓存
    private val mutex = Mutex()

    var isLoaded = false

    /**
     * Starts true and is cleared the first time a non-empty cfgs array is parsed; nothing here
     * sets it back to true.
     */
    var isDefault = true
        private set

    var abTestId: Int = -1
    var filterId: Int = -1

    /**
     * 解析具体配置项逻辑
     * @param cfgs 核心配置数组 jsonArray
     */
    protected abstract fun parseCfgs(cfgs: JSONArray)

    /**
     * 清理或恢复默认配置
     */
    protected abstract fun resetDefaults()

    /**
     * 获取存储的 Key
     */
    abstract fun getCacheKey(): String

    /**
     * 解析 JSON 通用方法
     */
    private fun parseConfig(json: JSONObject?): Boolean {
        if (json == null) return false

        val info = json.optJSONObject("infos") ?: return false

        try {
            // Both ids share one try, so a missing abtest_id also skips filter_id, and a value of
            // -1 keeps the earlier id.
            val abId = info.getInt("abtest_id")
            if (abId != -1) abTestId = abId

            val fId = info.getInt("filter_id")
            if (fId != -1) filterId = fId
        } catch (e: JSONException) {
        }

        val cfgsArray = info.optJSONArray("cfgs")
        if (cfgsArray != null && cfgsArray.length() > 0) {
            parseCfgs(cfgsArray)
            isDefault = false
            return true
        } else {
            resetDefaults()
            return false
        }
    }

    /**
     * 读取本地缓存
     */
    suspend fun readObjectByCache() {
        // A caller arriving while another read holds the lock returns at once instead of waiting,
        // so it may still see the old values.
        if (isLoaded || mutex.isLocked) return

        mutex.withLock {
            val content = withContext(Dispatchers.IO) {
                AppStorage.readFile(getCacheKey())
            }

            if (!content.isNullOrBlank()) {
                if (!TextUtils.isEmpty(content)) {
                    try {
                        parseConfig(JSONObject(content))
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            } else {
                resetDefaults()
            }
            // Set even when the JSON failed to parse, so the same file is not read again until the
            // next save clears the flag.
            isLoaded = true
        }
    }

    /**
     * 在 IO 线程保存配置到本地
     */
    suspend fun saveObjectToCache(dataJson: JSONObject) {
        withContext(Dispatchers.IO) {
            AppStorage.writeFile(getCacheKey(), dataJson.toString())
        }
        // 保存成功后，允许下一次读缓存触发 readObjectByCache 解析
        isLoaded = false
    }
}
