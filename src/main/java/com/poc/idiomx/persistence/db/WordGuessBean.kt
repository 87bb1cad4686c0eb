/*
 * Room entity for the word_guess table, keyed by index, with nullable radical, answers and wrongs
 * text.
 */
package com.poc.idiomx.persistence.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "word_guess")
class WordGuessBean {
    @PrimaryKey
    var index: Int = 0

    var radical: String? = null
    var answers: String? = null
    var wrongs: String? = null
}
