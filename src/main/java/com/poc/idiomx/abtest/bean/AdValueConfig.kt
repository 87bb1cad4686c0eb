/*
 * Parses one JSON config object into ad-value range rules, grouped by level stage, and a list of
 * withdrawal rules, then answers lookups against them. parseCfgs fills rulesByLevel and
 * withdrawalRules, and the find methods only read them, so range lookups return null until a parse
 * has stored rules for the caller's level. Within a level, rules keep their JSON order and every
 * lookup returns the first rule that matches, so the order in the config sets the priority.
 */
package com.poc.idiomx.abtest.bean

import android.util.SparseArray
import com.poc.idiomx.ad.UserValue
import org.json.JSONArray

/**
 * 广告价值 + 提现风险处置 配置解析类。
 *
 * 从 `value_configuration` 列表与 `withdrawal_dispose` 列表中解析。
 */
class AdValueConfig : AbsConfigBean() {

    /**
     * 计算类型，默认为 2
     */
    var calculationType: Int = 2
        private set

    /**
     * One value_configuration entry; each interval is a half-open [first, second) range on its
     * metric, and a null interval places no limit on that metric.
     */
    private class RangeRule {
        var crowdSort: String? = null
        var cfgId: String? = null
        var levelStage: Int = 0
        var cpaInterval: Pair<Float, Float>? = null
        var arpuInterval: Pair<Float, Float>? = null
        var roiInterval: Pair<Float, Float>? = null
        var defaultSetting: Boolean = false
    }

    private class WithdrawalRule {
        var userValue: String? = null
        var withdrawalNumber: Int = 0
    }

    /**
     * value_configuration: SparseArray<ArrayList<RangeRule>>
     * key: levelStage; value: list of RangeRule parsed from each JSON object in that level
     */
    private val rulesByLevel = SparseArray<ArrayList<RangeRule>>()
    /**
     * Kept in JSON order; findWithdrawalNumber takes the first entry with an equal user_value, so
     * an earlier duplicate wins.
     */
    private val withdrawalRules = ArrayList<WithdrawalRule>()

    override fun parseCfgs(jsonArray: JSONArray) {
        // Only the first element is read; an empty array or a non-object first element returns
        // early and leaves every current setting unchanged.
        val cfgObject = jsonArray.optJSONObject(0) ?: return

        // calculation_type
        calculationType = cfgObject.optInt("calculation_type", 2)

        // value_configuration
        cfgObject.optJSONArray("value_configuration")?.let { valueArray ->
            rulesByLevel.clear()
            // The map was cleared just above only because the key exists: when value_configuration
            // is absent, rules from an earlier parse stay, while a present but empty array leaves
            // the map empty.
            val length = valueArray.length()
            if (length > 0) {
                repeat(length) { index ->
                    val valObj = valueArray.optJSONObject(index)
                    val rule = RangeRule().apply {
                        crowdSort = valObj.optString("crowd_sort")
                        cfgId = valObj.optString("cfg_id")
                        defaultSetting = valObj.optInt("default_setting") == 1
                        roiInterval = parseRange(valObj.optString("roi_interval"))
                        levelStage = valObj.optInt("level_stage")
                        cpaInterval = parseRange(valObj.optString("cpa_interval"))
                        arpuInterval = parseRange(valObj.optString("arpu_interval"))
                    }
                    // Get or create the list for this level, so several entries with the same
                    // level_stage collect in JSON order; an entry without level_stage lands in
                    // level 0, the optInt default.
                    var list = rulesByLevel[rule.levelStage]
                    if (list == null) {
                        list = ArrayList()
                        rulesByLevel.put(rule.levelStage, list)
                    }
                    list.add(rule)
                }
            }
        }

        // withdrawal_dispose
        cfgObject.optJSONArray("withdrawal_dispose")?.let { withdrawalArray ->
            withdrawalRules.clear()
            // Same rule as above: an absent withdrawal_dispose key keeps the earlier withdrawal
            // rules.
            val length = withdrawalArray.length()
            if (length > 0) {
                repeat(length) { index ->
                    val valueObject = withdrawalArray.optJSONObject(index)
                    val rule = WithdrawalRule().apply {
                        withdrawalNumber = valueObject.optInt("withdrawal_number")
                        userValue = valueObject.optString("user_value")
                    }
                    withdrawalRules.add(rule)
                }
            }
        }
    }

    override fun resetDefaults() {
        calculationType = 2
        rulesByLevel.clear()
    }

    /**
     * 根据 UserValue 匹配 cfg_id
     */
    fun findCfgId(userValue: UserValue?): String? {
        if (userValue == null) return null
        // Only rules of the user's level are searched and only ARPU and CPA are compared; ROI and
        // default_setting play no part here.
        val rules = rulesByLevel[userValue.level] ?: return null
        for (rule in rules) {
            if (matchesArpuRange(userValue.arpu, rule) && matchesCpaRange(userValue.cpa, rule)) {
                return rule.cfgId
            }
        }
        return null
    }

    /**
     * 根据 UserValue 匹配 crowd_sort
     */
    fun findCrowdSort(userValue: UserValue?): String? {
        if (userValue == null) return null

        // A negative CPA skips the non-default pass, so only default_setting rules can match it.
        // Example: level 3, cpa 1.2, arpu 0.4, roi 0.1, with rule A (non-default, cpa [0,1)) and
        // rule B (default, no intervals): A fails because 1.2 is not below 1, B matches, and B's
        // crowdSort is returned.
        if (userValue.cpa >= 0) {
            val rules = rulesByLevel[userValue.level]
            rules?.filter { !it.defaultSetting }?.forEach {
                if (matchesArpuRange(userValue.arpu, it) && matchesCpaRange(userValue.cpa, it) && matchesRoiRange(userValue.roi, it)) {
                    return it.crowdSort
                }
            }
        }

        val rules = rulesByLevel[userValue.level]
        // Fallback pass over the default_setting rules with the same three checks; null when none
        // fits.
        rules?.filter { it.defaultSetting }?.forEach {
            if (matchesArpuRange(userValue.arpu, it) && matchesCpaRange(userValue.cpa, it) && matchesRoiRange(userValue.roi, it)) {
                return it.crowdSort
            }
        }

        return null
    }

    /**
     * 根据客户价值匹配提现次数
     */
    fun findWithdrawalNumber(userValue: String?): Int? {
        if (userValue == null) return null
        return withdrawalRules.firstOrNull { it.userValue == userValue }?.withdrawalNumber
    }

    override fun getCacheKey(): String = "key_ab_config_ad_value"

    private fun matchesArpuRange(arpuValue: Float, rule: RangeRule): Boolean = matchesInterval(arpuValue, rule.arpuInterval)

    private fun matchesCpaRange(cpaValue: Float, rule: RangeRule): Boolean = matchesInterval(cpaValue, rule.cpaInterval)

    private fun matchesRoiRange(roiValue: Float, rule: RangeRule): Boolean = matchesInterval(roiValue, rule.roiInterval)

    /**
     * val < 0 时匹配失败；null 区间（空字符串）默认匹配通过
     */
    private fun matchesInterval(value: Float, interval: Pair<Float, Float>?): Boolean {
        if (interval == null) return true
        if (value < 0) return false
        // Lower bound inclusive, upper exclusive: with [0.5,2], 0.5 matches and 2.0 does not.
        return value >= interval.first && value < interval.second
    }

    /** 支持负区间："[-1000,0]" */
    private fun parseRange(range: String): Pair<Float, Float>? {
        if (range.isEmpty()) return null
        // Strips leading and trailing brackets, splits on commas and drops empty parts; the first
        // two parts become the bounds, so "[0.5,2]" gives (0.5, 2.0) and any further parts are
        // ignored.
        return range.trim('[', ']')
            .split(",").filter { it.isNotEmpty() }.let { Pair(it[0].toFloat(), it[1].toFloat()) }
    }

    companion object
}
