package com.poc.idiomx.game

import com.poc.idiomx.net.bean.IdiomGameConfig

/**
 * Uses only the base behaviour, with no extra checks.
 */
class PlainGameState(idiomGameConfig: IdiomGameConfig) : GameStateBase(idiomGameConfig)
