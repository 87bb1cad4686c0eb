/*
 * Room data access for UserBean rows in the user table, looked up by the _user_id column.
 */
package com.poc.idiomx.persistence.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface UserDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addUser(bean: UserBean)

    @Delete
    fun removeUser(bean: UserBean)

    @Update
    fun updateUser(bean: UserBean)

    /**
     * Returns null when no user has this id.
     */
    @Query("SELECT * FROM user WHERE _user_id = :userId")
    fun queryUser(userId: String): UserBean?
}
