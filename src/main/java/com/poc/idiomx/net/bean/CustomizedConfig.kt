/*
 * Models a Gson-parsed server config made of a business code and a list of generic rows whose
 * key_a to key_h strings carry no fixed meaning. Each nested helper class takes one row and
 * converts its strings into typed fields for one feature: a turntable, a floating box, word
 * guessing, person loop text or house gold. Each helper is Comparable on its level, id or
 * priority, so a list of rows can be sorted into order. The companion constants hold the known
 * bizCode values.
 */
package com.poc.idiomx.net.bean

import com.google.gson.annotations.SerializedName

class CustomizedConfig {
    /**
     * Defaults to 0 when the JSON has no biz_code.
     */
    @SerializedName("biz_code")
    var bizCode: Int = 0

    /**
     * Null when "configs" is absent; each entry is read by one of the helper classes below.
     */
    @SerializedName("configs")
    var innerConfigs: List<InnerConfig>? = null


    /**
     * All fields stay raw strings, so any numeric text is only parsed when a helper class is built
     * from the row.
     */
    class InnerConfig {
        @SerializedName("key_a")
        var keyA: String? = null

        @SerializedName("key_b")
        var keyB: String? = null

        @SerializedName("key_c")
        var keyC: String? = null

        @SerializedName("key_d")
        var keyD: String? = null

        @SerializedName("key_e")
        var keyE: String? = null

        @SerializedName("key_f")
        var keyF: String? = null

        @SerializedName("key_g")
        var keyG: String? = null

        @SerializedName("key_h")
        var keyH: String? = null

    }

    /**业务辅助类：一条转盘配置的规则*/
    class TurntableConfig(config: InnerConfig) : Comparable<TurntableConfig> {
        var activityType: String? = null //活动类型
        var level: Int = 0 //活动档次
        var rewardType: String? = null //奖励类型
        var percent: Int = 0 //概率
        var withdrawCoinNum: Int = 0 //提币数量
        var crowdClassification: String? = null //人群分类
        var coinNum: Int = 0 //金币数量
        var cashNum: Int = 0 //现金数量


        /**
         * Assignment goes in order, and the swallowed exception stops it at the first failing
         * toInt. For example, keyB "3" and keyD "x" give level 3 and rewardType set, but percent 0
         * and crowdClassification null.
         */
        init {
            try {
                activityType = config.keyA
                level = config.keyB?.toInt() ?: 0
                rewardType = config.keyC
                percent = config.keyD?.toInt() ?: 0
                withdrawCoinNum = config.keyE?.toInt() ?: 0
                crowdClassification = config.keyF
                // keyG feeds cashNum and keyH feeds coinNum, the reverse of the order in which the
                // fields are declared.
                cashNum = config.keyG?.toInt() ?: 0
                coinNum = config.keyH?.toInt() ?: 0
            } catch (e: Exception) {

            }
        }

        override fun toString(): String {
            return "TurntableConfig(activityType=${activityType}, level=$level, rewardType=${rewardType}, percent=$percent, withdrawCoinNum=$withdrawCoinNum, crowdClassification=${crowdClassification}, coinNum=$coinNum, cashNum=$cashNum)"
        }

        /**
         * Orders by level, lowest first; equal levels compare as 0.
         */
        override fun compareTo(other: TurntableConfig): Int {
            return if (level > other.level) 1 else if (level == other.level) 0 else -1
        }

        companion object {

            const val TYPE_CASH = "cash"// 现金
            const val TYPE_COIN = "coin"// 金币
            const val TYPE_WITHDRAW = "withdrawal" // 提币

        }
    }

    /**业务辅助类：悬浮宝箱配置*/
    class FloatingBoxConfig(config: InnerConfig) : Comparable<FloatingBoxConfig> {
        var id: Int
        var minCoins: Int
        var maxCoins: Int

        companion object {
            /**
             * One value shared by every instance through the companion; nothing in this class
             * reads or changes it, so callers keep it up to date.
             */
            var currentConfigIndex = 0 //配置的序列记录
        }

        /**
         * There is no try/catch here, unlike in TurntableConfig: non-numeric keyA, keyB or keyC
         * text throws out of the constructor.
         */
        init {
            id = config.keyA?.toInt() ?: 0
            minCoins = config.keyB?.toInt() ?: 0
            maxCoins = config.keyC?.toInt() ?: 0
        }

        override fun compareTo(other: FloatingBoxConfig): Int {
            return if (id > other.id) 1
            else if (id < other.id) -1
            else 0
        }

    }

    /**业务辅助类：猜词活动，单独等级对应的游戏规则*/
    class WordGuessConfig(config: InnerConfig) : Comparable<WordGuessConfig> {
        var level: Int = 0
        var perDayTimes: Int = 0 //每日答题次数
        var normalReward: Int = 0 //单次答题奖励
        var superReward: Int = 0 //全部答题奖励
        var collectAnswers = ArrayList<Int>()//收集的字id
        var correctAnswers = ArrayList<Int>()//选择正确时的字id
        var wrongAnswers = ArrayList<Int>()//选择错误时的字id

        init {
            level = config.keyA?.toInt() ?: 0
            perDayTimes = config.keyB?.toInt() ?: 0
            // keyC, keyD and keyE are comma-separated ids, so "3,7,12" becomes [3, 7, 12]. An
            // empty string, an empty piece such as "3,,7" or a piece with spaces makes
            // Integer.valueOf throw.
            config.keyC?.split(",")?.forEach { collectAnswers.add(Integer.valueOf(it)) }
            config.keyD?.split(",")?.forEach { correctAnswers.add(Integer.valueOf(it)) }
            config.keyE?.split(",")?.forEach { wrongAnswers.add(Integer.valueOf(it)) }
            normalReward = config.keyF?.toInt() ?: 0
            superReward = config.keyG?.toInt() ?: 0
        }

        override fun compareTo(other: WordGuessConfig): Int {
            return if (level > other.level) 1 else if (level < other.level) -1 else 0
        }

    }

    /**业务辅助类：人物悬浮文字，单独优先级对应的规则*/
    class PersonLoopTextConfig(config: InnerConfig) : Comparable<PersonLoopTextConfig> {
        var text: String = ""
        var priority: Int = 0

        init {
            // Missing text becomes an empty string, but non-numeric priority text throws.
            text = config.keyA ?: ""
            priority = config.keyB?.toInt() ?: 0
        }

        override fun compareTo(other: PersonLoopTextConfig): Int {
            return if (priority > other.priority) 1 else if (priority < other.priority) -1 else 0
        }
    }

    /**业务辅助类：房子赚金币 单独等级对应的游戏规则*/
    class HouseGoldConfig(config: InnerConfig) : Comparable<HouseGoldConfig> {
        var buildingLevel: Int = 0
        var maxReward: Int = 0
        var genOneGoldTime: Int = 0

        init {
            // Missing values fall back to level 1, max reward 60 and time 1 rather than 0;
            // non-numeric text still throws.
            buildingLevel = config.keyA?.toInt() ?: 1
            maxReward = config.keyB?.toInt() ?: 60
            genOneGoldTime = config.keyC?.toInt() ?: 1
        }

        override fun compareTo(other: HouseGoldConfig): Int {
            return if (buildingLevel > other.buildingLevel) 1 else if (buildingLevel < other.buildingLevel) -1 else 0
        }
    }

    /**
     * Known bizCode values.
     */
    companion object {
        const val CODE_TURNTABLE = 28
        const val CODE_FLOATING_BOX = 30
        const val CODE_WORD_GUESS = 31//猜词活动
        const val CODE_PERSON_LOOP_TEXT = 32//人物悬浮文字
        const val CODE_HOUSE_GOLD = 35//房子赚金币
    }
}
