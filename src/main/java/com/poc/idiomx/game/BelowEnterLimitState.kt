/*
 * Adds a check that the join count is below enterLimit; while the join count LiveData has no value
 * it reports false.
 */
package com.poc.idiomx.game

import com.poc.idiomx.net.bean.IdiomGameConfig

class BelowEnterLimitState(idiomGameConfig: IdiomGameConfig) : GameStateBase(idiomGameConfig) {

    fun isBelowEnterLimit(): Boolean = joinAmountLiveData.value?.let { it < enterLimit }
        ?: false
}
