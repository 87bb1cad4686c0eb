package com.poc.idiomx.mission

import com.poc.idiomx.func.quiz.QuizRound
import com.poc.idiomx.func.quiz.StageManager
import com.poc.idiomx.net.bean.IdiomMissionConfig

/**
 * Registers its observer at construction, so every update creates another live observer.
 */
class GrowMission(config: IdiomMissionConfig) : BonusMission(config) {
    init {
        StageManager.stageLiveData.observeForever {
            onQuizUpdate(it)
        }
    }

    private fun onQuizUpdate(data: QuizRound?) {
        if (data == null) return
        // Moves status from 1 to 2 once level minus 1 reaches roundTimes, e.g. roundTimes 5 needs
        // level 6.
        if (data.level.minus(1) >= roundTimes && status == 1) {
            status = 2
        }
    }
}
