/*
 * Room queries and writes on cash_oder rows.
 */
package com.poc.idiomx.persistence.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface CashOrderDao {

    /**
     * With REPLACE, a bean whose _id already exists overwrites that row, while a bean with id 0
     * gets a new row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addCashOrder(order: CashOrderBean)

    @Delete
    fun removeCoinOrder(CashOrderBean: CashOrderBean)

    @Update
    fun updateCoinOrder(CashOrderBean: CashOrderBean)

    /**
     * _index has no unique constraint, so when several rows share an index only the first is
     * returned; null when none match.
     */
    @Query("SELECT * FROM cash_oder where _index=:index")
    fun queryOrderByIndex(index: Int): CashOrderBean?

    @Query("SELECT * FROM cash_oder")
    fun queryAllOrders(): List<CashOrderBean>

    /**
     * Finds rows whose uploaded flag is false, since Room stores Boolean as 0 or 1.
     */
    @Query("SELECT * FROM cash_oder where _uploaded = 0")
    fun queryOrderNotUploaded(): List<CashOrderBean>
}
