/*
 * Room insert and full-table read for word_guess rows.
 */
package com.poc.idiomx.persistence.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface WordGuessDao {
    /**
     * A row with the same index is overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addWordGuessBean(bean: WordGuessBean)

    @Query("select * from word_guess")
    fun loadWordGuessBeans(): MutableList<WordGuessBean>
}
