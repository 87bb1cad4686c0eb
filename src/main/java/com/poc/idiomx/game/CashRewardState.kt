/*
 * Adds nothing to GameStateBase and only gives it its own type.
 */
package com.poc.idiomx.game

import com.poc.idiomx.net.bean.IdiomGameConfig

class CashRewardState(idiomGameConfig: IdiomGameConfig) : GameStateBase(idiomGameConfig)
