/*
 * Adds a check that is true only when the join count LiveData holds exactly 0; a missing value
 * gives false.
 */
package com.poc.idiomx.game

import com.poc.idiomx.net.bean.IdiomGameConfig

class ZeroCoinState(idiomGameConfig: IdiomGameConfig) : GameStateBase(idiomGameConfig) {

    fun isCoinZero(): Boolean =
        joinAmountLiveData.value == 0
}
