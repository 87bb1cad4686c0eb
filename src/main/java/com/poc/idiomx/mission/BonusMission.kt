/*
 * Holds one mission config's values and claims its reward. reload() copies the fields from the
 * config at construction and again after a successful claim. status starts at 1 and becomes 3 when
 * the config's joinAmount is at least 1; subclasses may set it to 2.
 */
package com.poc.idiomx.mission

import com.poc.idiomx.net.bean.IdiomMissionConfig
import com.poc.idiomx.net.bean.BaseIdiomConfig
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.CoinOptViewModel
import com.poc.idiomx.viewmodel.IdiomViewModel

open class BonusMission(private val config: IdiomMissionConfig) {
    var roundTimes = 0
        private set
    var personLevel = 0
        private set
    var rewardType = 0
        private set
    var buildingLevel = 0
        private set
    var accessibleCoin = 0
        private set
    var accessibleCash = 0
        private set
    var activityType: String = ""
        private set
    private var enterPair = Pair(0, 0)
    private var joinAmount = 0

    /**
     * reload() only raises this to 3 and never sets it back to 1, so a reload keeps any status set
     * elsewhere.
     */
    var status = 1

    init {
        reload()
    }

    private fun reload() {
        activityType = config.activityType ?: ""
        enterPair = Pair(config.enterCode, config.missionType)
        rewardType = config.rewardType
        accessibleCoin = config.accessibleCoin
        accessibleCash = config.accessibleCash
        roundTimes = config.roundTimes
        personLevel = config.personLevel
        buildingLevel = config.buildingLevel
        joinAmount = config.joinAmount
        if (joinAmount >= 1) {
            status = 3
        }
    }

    private fun describe(): String {
        return if (activityType.contains("grow")) {
            "成长任务，奖励金币"
        } else {
            "未知"
        }
    }

    fun claimReward(callback: ((Boolean) -> Unit)?) {
        val vp = AppViewModelProvider.getInstance()
        // markCommonActivity reports the claim. The reward is credited only when it reports
        // success, and the caller's callback gets the same flag either way.
        vp.get(IdiomViewModel::class.java).markCommonActivity(config) {
            if (it) {
                // A reward type that matches neither constant credits nothing but still reloads.
                if (rewardType == BaseIdiomConfig.REWARD_TYPE_COIN) {
                    vp.get(CoinOptViewModel::class.java)
                        .operateCashIn("coin", accessibleCoin, describe())
                } else if (rewardType == BaseIdiomConfig.REWARD_TYPE_CASH) {
                    vp.get(CoinOptViewModel::class.java)
                        .operateCashIn("cash", accessibleCash, describe())
                }
                reload()
            }
            callback?.invoke(it)
        }
    }
}
