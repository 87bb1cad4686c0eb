/*
 * Rebuilds the mission and game lists from a bonus response and answers lookups on them. The
 * getters return nothing until update() has run, and each call replaces all previous missions and
 * games.
 */
package com.poc.idiomx.mission

import com.poc.idiomx.game.BelowEnterLimitState
import com.poc.idiomx.game.CashRewardState
import com.poc.idiomx.game.DailyTaskState
import com.poc.idiomx.game.GameStateBase
import com.poc.idiomx.game.PlainGameState
import com.poc.idiomx.game.RoundState
import com.poc.idiomx.game.TaskKeys
import com.poc.idiomx.game.TimeLimitState
import com.poc.idiomx.game.ZeroCoinState
import com.poc.idiomx.net.bean.UniversalBonusResponseBean

object BonusMissionManager {
    private val missions = ArrayList<BonusMission>()
    private val games = HashMap<String, GameStateBase>()

    fun update(universalBonusConfig: UniversalBonusResponseBean) {
        // GrowMission observes stage data forever, so its observer is removed before the list
        // drops the mission.
        missions.forEach { (it as? GrowMission)?.release() }
        missions.clear()
        games.clear()
        val idiomMissionConfigsList = universalBonusConfig.idiomMissionConfigsList
        idiomMissionConfigsList?.forEach { config ->
            val task = if (config.activityType?.contains("grow") == true) {
                GrowMission(config)
            } else if (config.activityType?.contains("process") == true) {
                ProcessMission(config)
            } else if (config.activityType?.contains("person") == true) {
                PersonMission(config)
            } else if (config.activityType?.contains("house") == true) {
                HouseMission(config)
            } else {
                DefaultMission(config)
            }
            missions.add(task)
        }
        val idiomGameConfigsList = universalBonusConfig.idiomGameConfigsList

        idiomGameConfigsList?.forEach {
            // Exact types are checked before the key sets, so a key in both timeLimitKeys and
            // dailyTaskKeys becomes a TimeLimitState.
            val state = when (it.activityType) {
                "new_user_gift" -> ZeroCoinState(it)
                "limited_zs" -> PlainGameState(it)
                in TaskKeys.timeLimitKeys -> TimeLimitState(it)
                "penink_first", "penink_get" -> BelowEnterLimitState(it)
                "regression" -> CashRewardState(it)
                in TaskKeys.dailyTaskKeys -> DailyTaskState(it)
                else -> RoundState(it)
            }
            // A repeated activity type replaces the earlier state.
            games[state.activityType] = state
        }
    }

    val enabledGames get() = games.values.filter { TaskKeys.dailyTaskKeys.contains(it.activityType) }

    fun getGame(id: String): GameStateBase? {
        return games[id]
    }

    fun getSortedMissions(id: String): List<BonusMission> {
        // Matches by substring, so the id "grow" also picks "grow_daily". sortedBy is stable, so
        // missions with equal roundTimes keep their config order.
        val filteredMissions = missions.filter { it.activityType.contains(id) }
        return filteredMissions.sortedBy { it.roundTimes }
    }

}
