/*
 * Room data access for turntable_prize rows, keyed by level.
 */
package com.poc.idiomx.persistence.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface TurntablePrizeDao {
    /**
     * REPLACE overwrites the prize type already stored for the same level.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addPrize(bean: TurntablePrizeBean)

    @Delete
    fun deletePrize(bean: TurntablePrizeBean)

    /**
     * Returns null when no row has that level.
     */
    @Query("SELECT * FROM turntable_prize WHERE _level = :prizeLevel")
    fun queryPrize(prizeLevel: Int): TurntablePrizeBean?

    @Query("SELECT * FROM turntable_prize")
    fun queryAllPrizeInfo(): MutableList<TurntablePrizeBean>?
}
