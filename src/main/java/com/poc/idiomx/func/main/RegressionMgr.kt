/*
 * Runs a returning-player activity that is switched on by the regression flag of AB config 1170.
 * checkRegression marks the activity while its stage is not 3 and, on success, syncs a picked coin
 * reward and reloads the game config. claimReward syncs a draw and then cashes in coins.
 * isDueToShow checks a stored last-shown time against the current day, and isFinished reports
 * stage 3 as done.
 */
package com.poc.idiomx.func.main

import com.poc.idiomx.abtest.ABTestManager
import com.poc.idiomx.abtest.bean.IdiomConfigBean
import com.poc.idiomx.mission.BonusMissionManager
import com.poc.idiomx.persistence.AppStorage
import com.poc.idiomx.util.TimeUtils
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.CoinOptViewModel
import com.poc.idiomx.viewmodel.IdiomViewModel

class RegressionMgr {

    companion object {

        @get:JvmName("lazyInstance") private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RegressionMgr() }

        fun getInstance(): RegressionMgr {
            return instance
        }
    }

    /**
     * Lazy, so the view model provider is only asked on first use.
     */
    private val viewModel: IdiomViewModel by lazy {
        AppViewModelProvider.getInstance().get(IdiomViewModel::class.java)
    }
    private val optViewModel: CoinOptViewModel by lazy {
        AppViewModelProvider.getInstance().get(CoinOptViewModel::class.java)
    }

    fun checkRegression() {
        if (!isEnabled()) return
        val interlude = BonusMissionManager.getGame("regression") ?: return
        // 未完成时标记回归活动，成功后给予奖励
        if (interlude.stage != 3) {
            viewModel.markCommonActivity(interlude.getConfig()) {
                if (it) {
                    // The reward is picked from the existing and accessible coin lists, then
                    // synced before the config is reloaded.
                    val reward = interlude.pickRewardAmount(
                        "coin", interlude.existCoinList, interlude.accessibleCoinList
                    )
                    viewModel.syncRegressionReward(reward)
                    interlude.loadConfig()
                }
            }
        }
    }

    fun isDueToShow(): Boolean {
        val lastTime = AppStorage.preferenceStore.get(
            "KEY_REGRESSION_LAST_SHOW", 0L
        )
        // Only reads the stored time; nothing in this class writes it.
        return !TimeUtils.isSameDay(
            lastTime,
            TimeUtils.currentTime()
        )
    }

    fun isEnabled(): Boolean {
        // The as cast throws ClassCastException if config 1170 is not an IdiomConfigBean.
        val config = ABTestManager.getConfigBean(1170) as IdiomConfigBean
        return config.isRegressionSwitch
    }

    fun isFinished(): Boolean {
        // A disabled activity counts as finished, but a missing game counts as not finished.
        if (!isEnabled()) return true
        val interlude = BonusMissionManager.getGame("regression") ?: return false
        return interlude.stage == 3
    }

    fun claimReward(amount: Int, callbackSuccess: (Boolean) -> Unit) {
        // When disabled, the callback gets false at once and no sync is made.
        if (!isEnabled()) {
            callbackSuccess.invoke(false)
            return
        }
        // Coins are cashed in only after the draw is synced. The callback gets the sync result, not
        // the cash-in result.
        viewModel.syncRegressionReward(draw = true) {
            if (it) {
                optViewModel.operateCashIn(
                    "coin", amount, "回归奖励领取"
                )
            }
            callbackSuccess.invoke(it)
        }
    }
}
