/*
 * Holds a bonus-config response and builds typed views from its raw customized configs on first
 * read. Each list getter filters customizedConfigsList by one bizCode and uses only the first
 * matching entry. It wraps each of that entry's innerConfigs in the matching CustomizedConfig
 * subtype and caches the result in its backing field. idiomTurntableList also groups turntable
 * configs by level into IdiomTurntableInfo objects and fills levelList as it goes. All getters
 * read customizedConfigsList, so it must be populated, normally by Gson, before they are first
 * called.
 */
package com.poc.idiomx.net.bean

import android.util.SparseArray
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UniversalBonusResponseBean {
    @SerializedName("phrase_data_config")
    var idiomGameConfigsList: List<IdiomGameConfig>? = null

    @SerializedName("phrase_mission_config")
    var idiomMissionConfigsList: List<IdiomMissionConfig>? = null

    /**
     * Raw list that every getter below reads; it is private, so the typed getters are the only way
     * to reach it.
     */
    @SerializedName("customize_config")
    private var customizedConfigsList: List<CustomizedConfig>? = null

    @Expose
    var houseGoldConfigs: List<CustomizedConfig.HouseGoldConfig>? = null
        private set
        get() {
            // The list is built only while the cached value is null. If no entry carries
            // CODE_HOUSE_GOLD, or its innerConfigs is null, nothing is cached: null is returned
            // and the filter runs again on every read.
            if (field == null) {
                var customizedConfigList =
                    customizedConfigsList?.filter { it.bizCode == CustomizedConfig.CODE_HOUSE_GOLD }
                // Only the first entry with this bizCode is used; any later duplicates are
                // ignored.
                if (customizedConfigList != null && customizedConfigList.isNotEmpty()) {
                    val innerConfigs = customizedConfigList[0].innerConfigs
                    if (innerConfigs != null) {
                        val houseGoldConfigs: MutableList<CustomizedConfig.HouseGoldConfig> =
                            ArrayList()
                        for (response in innerConfigs) {
                            houseGoldConfigs.add(CustomizedConfig.HouseGoldConfig(response))
                        }
                        // Caches a read-only copy, so later reads skip the filter and return this
                        // same list.
                        field = houseGoldConfigs.toList()
                    }
                }
            }
            return field
        }

    /**
     * Built the same lazy, first-match-only way as houseGoldConfigs, keyed by CODE_FLOATING_BOX;
     * null when no usable entry exists.
     */
    @Expose
    var floatingBoxConfigs: List<CustomizedConfig.FloatingBoxConfig>? = null
        private set
        get() {
            if (field == null) {
                var customizedConfigList =
                    customizedConfigsList?.filter { it.bizCode == CustomizedConfig.CODE_FLOATING_BOX }
                if (customizedConfigList != null && customizedConfigList.isNotEmpty()) {
                    val innerConfigs = customizedConfigList[0].innerConfigs
                    if (innerConfigs != null) {
                        val floatingBoxConfigs: MutableList<CustomizedConfig.FloatingBoxConfig> =
                            ArrayList<CustomizedConfig.FloatingBoxConfig>()
                        for (response in innerConfigs) {
                            floatingBoxConfigs.add(CustomizedConfig.FloatingBoxConfig(response))
                        }
                        field = floatingBoxConfigs.toList()
                    }
                }
            }
            return field
        }

    /**
     * Same pattern for CODE_WORD_GUESS entries, wrapped as WordGuessConfig.
     */
    @Expose
    var wordGuessConfigs: List<CustomizedConfig.WordGuessConfig>? = null
        private set
        get() {
            if (field == null) {
                var customizedConfigList =
                    customizedConfigsList?.filter { it.bizCode == CustomizedConfig.CODE_WORD_GUESS }
                if (customizedConfigList != null && customizedConfigList.isNotEmpty()) {
                    val innerConfigs = customizedConfigList[0].innerConfigs
                    if (innerConfigs != null) {
                        val wordGuessConfigs: MutableList<CustomizedConfig.WordGuessConfig> =
                            ArrayList<CustomizedConfig.WordGuessConfig>()
                        for (response in innerConfigs) {
                            wordGuessConfigs.add(CustomizedConfig.WordGuessConfig(response))
                        }
                        field = wordGuessConfigs.toList()
                    }
                }
            }
            return field
        }

    /**
     * Same pattern for CODE_PERSON_LOOP_TEXT entries, wrapped as PersonLoopTextConfig.
     */
    @Expose
    var personLoopTextConfigs: List<CustomizedConfig.PersonLoopTextConfig>? = null
        private set
        get() {
            if (field == null) {
                var customizedConfigList =
                    customizedConfigsList?.filter { it.bizCode == CustomizedConfig.CODE_PERSON_LOOP_TEXT }
                if (customizedConfigList != null && customizedConfigList.isNotEmpty()) {
                    val innerConfigs = customizedConfigList[0].innerConfigs
                    if (innerConfigs != null) {
                        val personLoopTextConfigs: MutableList<CustomizedConfig.PersonLoopTextConfig> =
                            ArrayList<CustomizedConfig.PersonLoopTextConfig>()
                        for (response in innerConfigs) {
                            personLoopTextConfigs.add(CustomizedConfig.PersonLoopTextConfig(response))
                        }
                        field = personLoopTextConfigs.toList()
                    }
                }
            }
            return field
        }

    /**
     * Cache behind idiomTurntableList; null until that getter first runs.
     */
    @Expose
    private var idiomTurntableInfoList: List<IdiomTurntableInfo>? = null
    /**
     * Turntable levels in first-seen order. This is filled only as a side effect of
     * idiomTurntableList.
     */
    @Expose
    val levelList = ArrayList<Int>()

    /**
     * Builds one IdiomTurntableInfo per distinct level, in the order the levels first appear, and
     * gives each its position in the result. For levels 3, 1, 3 the result holds two entries,
     * index 0 for level 3 and index 1 for level 1, and levelList becomes [3, 1]. Unlike the other
     * getters, it caches even an empty list, so it builds only once and never returns null.
     */
    val idiomTurntableList: List<IdiomTurntableInfo> get() {
        if (idiomTurntableInfoList == null) {
            val turntableResultList: MutableList<IdiomTurntableInfo> = ArrayList()
            val customizedConfigList =
                customizedConfigsList?.filter { it.bizCode == CustomizedConfig.CODE_TURNTABLE }

            val idiomTurntableConfigList =
                if (customizedConfigList != null && customizedConfigList.isNotEmpty()) {
                    val innerConfigs = customizedConfigList[0].innerConfigs
                    if (innerConfigs != null) {
                        val turntableConfigs: MutableList<CustomizedConfig.TurntableConfig> =
                            ArrayList()
                        for (response in innerConfigs) {
                            turntableConfigs.add(CustomizedConfig.TurntableConfig(response))
                        }
                        turntableConfigs
                    } else {
                        null
                    }
                } else {
                    null
                }
            idiomTurntableConfigList?.let {
                // Maps each level to its IdiomTurntableInfo, so configs with a repeated level add
                // to the same entry.
                val levelMap = SparseArray<IdiomTurntableInfo>()
                var res:IdiomTurntableInfo?
                for (config in idiomTurntableConfigList) {
                    res = levelMap[config.level]
                    if (res == null) {
                        res = IdiomTurntableInfo(turntableResultList.size)
                        turntableResultList.add(res)
                        levelMap.put(config.level, res)

                        // Added only for new levels, so levelList has no duplicates and follows
                        // the result order.
                        levelList.add(config.level)
                    }
                    // A config whose rewardType matches none of these three strings still creates
                    // its level's entry but adds no reward.
                    when (config.rewardType) {
                        "coin" -> {
                            res.addCoinConfig(config)
                        }

                        "cash" -> {
                            res.addCashConfig(config)
                        }

                        "withdrawal" -> {
                            res.addWithdrawConfig(config)
                        }
                    }
                }
            }
            // Cached even when no turntable configs existed, so later calls return an empty list
            // instead of rebuilding.
            this.idiomTurntableInfoList = turntableResultList;
        }
        return idiomTurntableInfoList!!
    }

    /**
     * Prints the turntable cache as it stands, so it shows null until idiomTurntableList has been
     * read.
     */
    override fun toString(): String {
        return "UniversalBonusResponseBean(idiomGameConfigsList=$idiomGameConfigsList," +
                " idiomMissionConfigsList=$idiomMissionConfigsList," +
                " idiomTurntableConfigsList=$customizedConfigsList," +
                " idiomTurntableInfoList=$idiomTurntableInfoList)"
    }
}
