/*
 * Works out the stage of a daily task activity from the state of other managers. Stage 3 is
 * returned as is; otherwise the stage is raised to 2 once the task named by activityType is done.
 */
package com.poc.idiomx.game

import com.poc.idiomx.func.main.DailyTaskManager
import com.poc.idiomx.mission.BonusMissionManager
import com.poc.idiomx.net.bean.IdiomGameConfig
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.IdiomViewModel

//每日任务
class DailyTaskState(idiomGameConfig: IdiomGameConfig) : GameStateBase(idiomGameConfig) {
    /**
     * Fetched on first use, so only the sign-in branch looks up the view model.
     */
    private val viewModel by lazy {
        AppViewModelProvider.getInstance().get(IdiomViewModel::class.java)
    }

    /**
     * The stage is only raised here, never lowered. An unknown activityType or a missing sign-in
     * value returns the current stage unchanged.
     */
    fun evaluateStage(): Int {
        if (stage == 3) {
            return stage
        }
        when (activityType) {
            "daily_task_game" -> {
                if (DailyTaskManager.isDailyGameCompleted()) stage = 2
            }

            "daily_task_sign" -> {
                viewModel.signInInfoLiveData.value?.run {
                    if (hadSigned == 1) stage = 2
                }
            }

            "daily_task_box" -> {
                if (DailyTaskManager.isFloatBoxObtained()) stage = 2
            }

            "daily_task_timelimit" -> {
                // Any one of the four time-limit games reaching stage 3 is enough to set this task
                // to stage 2.
                val keys = TaskKeys.timeLimitKeys
                for (key in keys) {
                    val aGame = BonusMissionManager.getGame(key)
                    if (aGame != null && aGame.stage == 3) stage = 2
                }
            }

            "daily_task_limited" -> {
                if (DailyTaskManager.isLimitedZsReached()) stage = 2
            }
        }
        return stage
    }
}
