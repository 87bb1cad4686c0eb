/*
 * Room data access for idiom_stage rows, including paged loading by stage id and a row count.
 */
package com.poc.idiomx.persistence.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface IdiomStageDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addIdiomStageBean(bean: IdiomStageBean)

    @Delete
    fun removeIdiomStageBean(bean: IdiomStageBean)

    @Update
    fun updateIdiomStageBean(bean: IdiomStageBean)

    /**
     * Returns up to limit rows whose id is at least stageId, in ascending order. For example,
     * stageId 5 with limit 3 gives ids 5, 6 and 7 when they exist, and ids that are missing are
     * skipped.
     */
    @Query("select * from idiom_stage where stage_id>=:stageId order by stage_id asc limit :limit")
    fun loadIdiomStageBeans(stageId: Int, limit: Int): MutableList<IdiomStageBean>

    @Query("select count(*) from idiom_stage")
    fun getCount(): Int
}
