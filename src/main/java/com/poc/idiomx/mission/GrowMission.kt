/*
 * Moves a growth mission from status 1 to 2 once the observed quiz level passes its round count.
 */
package com.poc.idiomx.mission

import androidx.lifecycle.Observer
import com.poc.idiomx.func.quiz.QuizRound
import com.poc.idiomx.func.quiz.StageManager
import com.poc.idiomx.net.bean.IdiomMissionConfig

/**
 * Registers its observer at construction; BonusMissionManager releases it when an update drops
 * the mission.
 */
class GrowMission(config: IdiomMissionConfig) : BonusMission(config) {
    private val observer = Observer<QuizRound?> { onQuizUpdate(it) }

    init {
        StageManager.stageLiveData.observeForever(observer)
    }

    fun release() = StageManager.stageLiveData.removeObserver(observer)

    private fun onQuizUpdate(data: QuizRound?) {
        if (data == null) return
        // Example: with roundTimes 5, the status flips at level 6. Only status 1 changes, so a
        // joined mission (status 3) stays as it is.
        if (data.level.minus(1) >= roundTimes && status == 1) {
            status = 2
        }
    }
}
