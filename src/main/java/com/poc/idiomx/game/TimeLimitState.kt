/*
 * Adds a time limit chosen by activity type and a check of the join count against enterLimit,
 * where a missing count counts as 0.
 */
package com.poc.idiomx.game

import com.poc.idiomx.net.bean.IdiomGameConfig

class TimeLimitState(idiomGameConfig: IdiomGameConfig) : GameStateBase(idiomGameConfig) {

    /**
     * timelimit1 to timelimit3 map to 7, 12 and 18; timelimit4 and any other type fall to 22.
     */
    fun getTimeLimitSeconds() = when (activityType) {
        "timelimit1" -> 7
        "timelimit2" -> 12
        "timelimit3" -> 18
        else -> 22
    }

    // 参与次数是否达到上限
    fun isJoinLimitReached(): Boolean =
        (joinAmountLiveData.value ?: 0) >= enterLimit
}
