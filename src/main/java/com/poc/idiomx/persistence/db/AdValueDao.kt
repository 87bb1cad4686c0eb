/*
 * Room queries and writes on ad_value rows, keyed by level.
 */
package com.poc.idiomx.persistence.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface AdValueDao {

    /**
     * Because level is the primary key, adding a bean whose level already exists replaces that
     * row, so this also acts as an upsert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addAdValueBean(adValueBean: AdValueBean)

    /**
     * Returns null when no row has this level.
     */
    @Query("select * from ad_value where level=:level")
    fun loadAdValueBean(level: Int): AdValueBean?

    @Query("select * from ad_value where level>=:from and level<=:to")
    fun loadAdValueBeans(from:Int, to: Int): List<AdValueBean>

    @Delete
    fun removeAdValueBean(adValueBean: AdValueBean)

    @Update
    fun updateAdValueBean(adValueBean: AdValueBean)
}
