/*
 * Room entity for the idiom table, keyed by the words text, with nullable pinyin, title, source,
 * explanation and short-pinyin columns.
 */
package com.poc.idiomx.persistence.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "idiom")
class IdiomBean {
    /**
     * Primary key, so a REPLACE insert with the same words overwrites the existing row.
     */
    @PrimaryKey
    var words: String = ""

    var pingyin: String? = null
    var title: String? = null
    var source: String? = null
    var explain: String? = null

    @ColumnInfo(name = "short_pinyin")
    var shortPinyin: String? = null
}
