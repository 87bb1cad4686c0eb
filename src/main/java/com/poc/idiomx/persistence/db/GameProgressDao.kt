package com.poc.idiomx.persistence.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface GameProgressDao {
    /**
     * A row with the same (_user_id, _key) is overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addGameProgress(cache: GameProgressCache)

    @Delete
    fun removeGameProgress(cache: GameProgressCache)

    @Query("SELECT * FROM game_progress WHERE _user_id = :userId order by _key asc")
    fun loadGameProgresses(userId: String): List<GameProgressCache>

    /**
     * 0 when the user has no stored progress.
     */
    @Query("SELECT MAX(_key) FROM game_progress WHERE _user_id = :userId")
    fun getLastGameProgressKey(userId: String): Int
}
