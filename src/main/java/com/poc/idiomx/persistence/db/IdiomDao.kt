/*
 * Room data access for both idiom tables. Single-row writes are overloaded by entity type, so the
 * argument's class picks the table. Exact lookup and bulk replace use idiom, while the count and
 * both searches read idiom2.
 */
package com.poc.idiomx.persistence.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface IdiomDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addIdiomBean(bean: IdiomBean)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addIdiomBean(bean: IdiomBean2)

    @Update
    fun updateIdiomBean(bean: IdiomBean)

    @Update
    fun updateIdiomBean(bean: IdiomBean2)

    @Delete
    fun removeIdiomBean(bean: IdiomBean)

    @Delete
    fun removeIdiomBean(bean: IdiomBean2)

    /**
     * Counts rows in idiom2, not idiom.
     */
    @Query("select count(*) from idiom2")
    fun getIdiomDicDataCount(): Int

    /**
     * Returns null when no idiom row has exactly these words.
     */
    @Query("select * from idiom where words=:words limit 1")
    fun loadIdiomBean(words: String): IdiomBean?

    @Query("select * from idiom2 where words like '%' || :word || '%'")
    fun loadBeansWithWord(word: String): MutableList<IdiomBean2>

    /**
     * Prefix match on short_pinyin, so "ab" becomes the pattern ab%. A % or _ inside the argument
     * also acts as a wildcard.
     */
    @Query("select * from idiom2 where short_pinyin like :alphabet || '%'")
    fun loadBeanWithAlphabet(alphabet: String): MutableList<IdiomBean2>

    /**
     * REPLACE overwrites any row with the same words key instead of failing the batch.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addIdiomBeans(beans: MutableList<IdiomBean>)

    @Query("delete from idiom")
    fun deleteAllBeans()
}
