/*
 * Stores and reads word-guess records in the local database through the wordGuess DAO, with no
 * network calls.
 */
package com.poc.idiomx.repository

import com.poc.idiomx.persistence.db.AppDatabase
import com.poc.idiomx.persistence.db.WordGuessBean

class WordGuessRepository : BaseRepository() {
    private val wordGuessDao = AppDatabase.instance.wordGuessDao()

    fun addWordGuess(bean: WordGuessBean) {
        wordGuessDao.addWordGuessBean(bean)
    }

    fun getWordGuessBeans() = wordGuessDao.loadWordGuessBeans()
}
