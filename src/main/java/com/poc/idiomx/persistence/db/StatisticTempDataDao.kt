/*
 * Room data access for pending statistics rows.
 */
package com.poc.idiomx.persistence.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface StatisticTempDataDao {

    /**
     * Each bean inserted with id 0 gets a newly generated key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addDataBean(bean: StatisticTempDataBean)

    @Delete
    fun removeDataBean(bean: StatisticTempDataBean)

    @Update
    fun updateDataBean(bean: StatisticTempDataBean)

    /**
     * Returns every stored row without filtering or ordering, and an empty list when the table has
     * none.
     */
    @Query("select * from statistic_temp_data")
    fun loadDataBeans(): MutableList<StatisticTempDataBean>
}
