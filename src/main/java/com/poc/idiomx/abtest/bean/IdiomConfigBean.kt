/*
 * Turns the game section of the remote config into typed settings: gift and ad-video switches, the
 * float-ad interval, push notification schedules, interstitial switches and tab channels. Only the
 * first object of the cfgs array is read. Push entries are rebuilt into the shared list, and
 * interstitial and tab settings into fresh objects. An absent or empty nested array leaves the
 * previous value in place. resetDefaults restores the initial values of every field except
 * isRegressionSwitch.
 */
package com.poc.idiomx.abtest.bean

import android.annotation.SuppressLint
import org.json.JSONArray
import java.text.SimpleDateFormat
import java.util.concurrent.CopyOnWriteArrayList

class IdiomConfigBean : AbsConfigBean() {

    companion object

    private var firstGift: Boolean = false
    var isFirstAdVideo: Boolean = true
        private set
    var isFirstCloseButton: Boolean = true
        private set
    var isCashAdVideo: Boolean = true
        private set

    /** 漂浮广告轮播间隔(毫秒) */
    var floatInterval: Long = 30 * 1000L
        private set

    /** 游戏下一关开启数量 */
    var gameNextNumber: Int = 0
        private set

    var isRegressionSwitch: Boolean = false
        private set

    /**
     * Copy-on-write, so a reader iterating it sees a fixed snapshot while parsing clears and
     * refills it.
     */
    val pushList = CopyOnWriteArrayList<PushConfig>()
    var insertScreenAd: InsertScreenAdConfig = InsertScreenAdConfig()
        private set
    var tabChannel: TabChannelConfig = TabChannelConfig()
        private set

    override fun getCacheKey(): String = "key_ab_config_idiom"

    @SuppressLint("SimpleDateFormat")
    override fun parseCfgs(jsonArray: JSONArray) {
        val baseConfig = jsonArray.optJSONObject(0) ?: return

        firstGift = baseConfig.optInt("first_gift") == 1
        isFirstAdVideo = baseConfig.optInt("first_advideo") == 1
        isFirstCloseButton = baseConfig.optInt("first_close_button") == 1
        isCashAdVideo = baseConfig.optInt("cash_advideo") == 1
        // Seconds to milliseconds: 20 gives 20000, and a missing key gives 0, not the 30 second
        // initial value.
        floatInterval = baseConfig.optInt("float_interval") * 1000L
        gameNextNumber = baseConfig.optInt("game_next_number")
        isRegressionSwitch = baseConfig.optInt("regression_switch") == 1

        // 解析推送通知
        baseConfig.optJSONArray("push_notification")?.let { pushArray ->
            if (pushArray.length() > 0) {
                // Cleared only when the new array has entries, so an empty array keeps the
                // previous pushes.
                pushList.clear()
                for (i in 0 until pushArray.length()) {
                    val pushObj = pushArray.getJSONObject(i)
                    PushConfig().apply {
                        cfgId = pushObj.optInt("cfg_id")
                        pushContent = pushObj.optString("push_content")
                        pushInto = pushObj.optInt("push_into", -1)
                        pushInterval = pushObj.optInt("push_interval").let {
                            // Minutes to milliseconds, keeping -1 as is: 5 gives 300000, and a
                            // missing key gives 0.
                            if (it != -1) it * 60 * 1000L else it.toLong()
                        }
                        // Parsed as local midnight of that day, in epoch milliseconds.
                        pushDate = SimpleDateFormat("yyyy-MM-dd").parse(pushObj.optString("push_date")).time
                        // Empty pieces are dropped, so "08:00,,20:00" yields two times.
                        pushTimes = CopyOnWriteArrayList<String>(
                            pushObj.optString("push_time").split(",").filter { it.isNotEmpty() }
                        )
                        // Seconds to milliseconds; a missing key gives 0 rather than the class's 5
                        // second initial value.
                        activeStartTime = pushObj.optInt("active_start_time", 0) * 1000L
                        // Minutes to milliseconds, or 5 minutes (300000) when the key is missing.
                        installTime = pushObj.optInt("install_time", 5) * 60 * 1000L
                    }.let { pushList.add(it) }
                }
            }
        }

        // 解析插屏广告
        baseConfig.optJSONArray("insert_screen_ad")?.let { insertArray ->
            if (insertArray.length() > 0) {
                val insertObj = insertArray.getJSONObject(0)
                insertScreenAd = InsertScreenAdConfig().apply {
                    // optInt gives 0 for a missing key, so a parsed object turns every absent
                    // switch off, although the initial object has them all on.
                    floatBox = insertObj.optInt("float_box") == 1
                    limitedNumber = insertObj.optInt("limited_number") == 1
                    timeLimit = insertObj.optInt("time_limit") == 1
                    threadGame = insertObj.optInt("thread_game") == 1
                    wordGame = insertObj.optInt("word__game") == 1
                    houseReward = insertObj.optInt("house_reward") == 1
                }
            }
        }

        // 解析 Tab 频道
        baseConfig.optJSONArray("tab_channel")?.let { tabArray ->
            if (tabArray.length() > 0) {
                val tabObj = tabArray.getJSONObject(0)
                tabChannel = TabChannelConfig().apply {
                    isKsVideo = tabObj.optInt("ks_video") == 1
                    channelIds.clear()
                    // "1,3,7" gives [1, 3, 7]; each piece must be a plain integer for toInt.
                    tabObj.optString("channel").split(",").filter { it.isNotEmpty() }.forEach {
                        channelIds.add(it.toInt())
                    }
                }
            }
        }
    }

    override fun resetDefaults() {
        firstGift = false
        isFirstAdVideo = true
        isFirstCloseButton = true
        isCashAdVideo = true
        floatInterval = 30 * 1000L
        gameNextNumber = 0
        pushList.clear()
        insertScreenAd = InsertScreenAdConfig()
        tabChannel = TabChannelConfig()
    }

    fun getPushById(cfgId: Int): PushConfig? {
        // Returns the first entry with that cfg_id, or null when none matches.
        return pushList.find { it.cfgId == cfgId }
    }

    /**
     * 具体配置数据结构
     */
    class PushConfig {
        var cfgId: Int = -1
        var pushContent: String? = null
        var pushInto: Int = -1
        var pushInterval: Long = -1
        var pushDate: Long = -1
        var pushTimes: CopyOnWriteArrayList<String>? = null
        var activeStartTime: Long = 5 * 1000L
        /** 新装用户间隔(毫秒) - 默认5分钟 */
        var installTime: Long = 5 * 60 * 1000L
    }

    class InsertScreenAdConfig {
        var floatBox: Boolean = true
        var timeLimit: Boolean = true
        var limitedNumber: Boolean = true
        var threadGame: Boolean = true
        var wordGame: Boolean = true
        var houseReward: Boolean = true
    }

    class TabChannelConfig {
        var isKsVideo: Boolean = false
        val channelIds: ArrayList<Int> = ArrayList()
    }
}
