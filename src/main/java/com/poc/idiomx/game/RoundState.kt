package com.poc.idiomx.game

import com.poc.idiomx.net.bean.IdiomGameConfig

/**
 * Adds nothing to the base game state.
 */
class RoundState(idiomGameConfig: IdiomGameConfig) : GameStateBase(idiomGameConfig)
