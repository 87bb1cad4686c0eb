/*
 * Room queries and writes on coin_order rows, read per user.
 */
package com.poc.idiomx.persistence.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface CoinOrderDao {
    /**
     * IGNORE silently drops an insert that would break a key or constraint, so an existing row is
     * kept unchanged.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun addCoinOrder(coinOrderBean: CoinOrderBean)

    @Delete
    fun removeCoinOrder(coinOrderBean: CoinOrderBean)

    @Update
    fun updateCoinOrder(coinOrderBean: CoinOrderBean)

    /**
     * Sorted oldest first by _opt_time; returns an empty list when the user has no orders.
     */
    @Query("SELECT * FROM coin_order WHERE _user_id = :userId order by _opt_time asc")
    fun loadCoinOrders(userId: String): List<CoinOrderBean>
}
