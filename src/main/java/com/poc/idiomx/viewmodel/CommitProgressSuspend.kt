/*
 * Serializes the cache's game progress to JSON in its value field, stamps the current time, then
 * saves the cache through the repository.
 */
package com.poc.idiomx.viewmodel

import com.google.gson.Gson
import com.poc.idiomx.persistence.db.GameProgressCache

internal suspend fun IdiomViewModel.commitProgressSuspend(gameProgressCache: GameProgressCache) {
    gameProgressCache.value = Gson().toJson(gameProgressCache.gameProgress)
    gameProgressCache.updateTime = System.currentTimeMillis()
    repository.saveGameProgressCache(gameProgressCache)
}
