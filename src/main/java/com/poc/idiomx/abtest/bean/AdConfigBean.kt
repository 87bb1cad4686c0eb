/*
 * Picks the six ad module ids for this user from the ad section of the remote config, falling back
 * to fixed defaults. The base class hands it the cfgs array, which is matched against the user
 * token from CommerceTracker. The many getters below only expose the third, fourth and fifth ids
 * under the names that different callers use.
 */
package com.poc.idiomx.abtest.bean

import com.poc.idiomx.adsdk.CommerceTracker
import org.json.JSONArray
import org.json.JSONObject

class AdConfigBean : AbsConfigBean() {

    companion object {
        // 默认广告模块 ID
        const val DEFAULT_MODULE_1 = 11015
        const val DEFAULT_MODULE_2 = 11017
        const val DEFAULT_MODULE_3 = 11019
        const val DEFAULT_MODULE_4 = 11021
        const val DEFAULT_MODULE_5 = 11023
        const val DEFAULT_MODULE_6 = 11025
    }

    var firstModuleId: Int = DEFAULT_MODULE_1
        private set
    var secondModuleId: Int = DEFAULT_MODULE_2
        private set
    var thirdModuleId: Int = DEFAULT_MODULE_3
        private set
    var fourthModuleId: Int = DEFAULT_MODULE_4
        private set
    var fifthModuleId: Int = DEFAULT_MODULE_5
        private set
    var sixthModuleId: Int = DEFAULT_MODULE_6
        private set

    /**
     * Neither parsing nor resetDefaults changes this value.
     */
    var defaultModuleId: Int = DEFAULT_MODULE_4
        private set

    // Module ids under the names the ad callers use. The splash reads the first two (through
    // IdiomAdController.getIntervalSeconds); interstitials use the third, reward videos the
    // fourth and info-flow (native) ads the fifth.
    val interstitialId: Int get() = thirdModuleId
    val interstitialPosition: Int get() = thirdModuleId
    val interstitialPosId: Int get() = thirdModuleId
    val gameNextNumber: Int get() = thirdModuleId
    fun getHomeAdId(): Int = thirdModuleId
    fun getSignInAdId(): Int = thirdModuleId
    fun adPosition(): Int = thirdModuleId
    val floatInterval: Int get() = fourthModuleId
    val rewardVideoPosition: Int get() = fourthModuleId
    val petsAdId: Int get() = fourthModuleId
    val giftCount: Int get() = fourthModuleId
    fun getRewardAdId(): Int = fourthModuleId
    fun getPushList(): Int = fourthModuleId
    val infoFlowId: Int get() = fifthModuleId
    val nativeAdPosition: Int get() = fifthModuleId
    val insertScreenAd: Int get() = fifthModuleId
    fun getSignDialogAdId(): Int = fifthModuleId

    override fun getCacheKey(): String = "key_ab_config_ad"

    override fun parseCfgs(jsonArray: JSONArray) {
        parseModuleIds(jsonArray, CommerceTracker.getUserToken())
    }

    /**
     * Also the path taken when the cached file is blank or its cfgs array is empty.
     */
    override fun resetDefaults() {
        firstModuleId = DEFAULT_MODULE_1
        secondModuleId = DEFAULT_MODULE_2
        thirdModuleId = DEFAULT_MODULE_3
        fourthModuleId = DEFAULT_MODULE_4
        fifthModuleId = DEFAULT_MODULE_5
        sixthModuleId = DEFAULT_MODULE_6
    }

    private fun parseModuleIds(arrayList: JSONArray, referrer: String) {
        // A non-object element throws before any id is assigned, and the error is swallowed, so
        // the ids stay as they were.
        try {
            val length = arrayList.length()
            // Starts at 0, so an entry whose cfg_id is 0 or missing can never be chosen by
            // keyword.
            var activeCfgId = 0
            var selectedObj: JSONObject? = null
            var emptyKeywordObj: JSONObject? = null

            if (length > 0) {
                for (i in 0 until length) {
                    val obj = arrayList.getJSONObject(i)
                    val keyword = obj.optString("ad_keyword")
                    // A later entry with an empty keyword replaces an earlier one, so the last
                    // such entry becomes the fallback.
                    if (keyword.isEmpty()) emptyKeywordObj = obj

                    // Among entries whose keyword occurs in the token (case ignored), the highest
                    // cfg_id wins, and on a tie the earlier entry stays. Example: token "abcXYZ"
                    // with entries {xyz, 3} and {ABC, 5} selects cfg 5.
                    if (keyword.isNotEmpty() && referrer.contains(keyword, ignoreCase = true)) {
                        val cfgId = obj.optInt("cfg_id")
                        if (cfgId > activeCfgId) {
                            selectedObj = obj
                            activeCfgId = cfgId
                                    }
                    }
                }
            }

            val target = selectedObj ?: emptyKeywordObj
            // With no keyword match and no empty-keyword entry, the current ids are left as they
            // were; keys missing in the chosen entry fall back to the defaults.
            target?.let {
                firstModuleId = it.optInt("true_module_id_1", DEFAULT_MODULE_1)
                secondModuleId = it.optInt("true_module_id_2", DEFAULT_MODULE_2)
                thirdModuleId = it.optInt("true_module_id_3", DEFAULT_MODULE_3)
                fourthModuleId = it.optInt("true_module_id_4", DEFAULT_MODULE_4)
                fifthModuleId = it.optInt("true_module_id_5", DEFAULT_MODULE_5)
                sixthModuleId = it.optInt("true_module_id_6", DEFAULT_MODULE_6)
            }
        } catch (e: Exception) {
        }
    }
}
