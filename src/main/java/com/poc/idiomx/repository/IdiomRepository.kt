package com.poc.idiomx.repository

import com.poc.idiomx.persistence.db.AppDatabase
import com.poc.idiomx.persistence.db.IdiomBean
import com.poc.idiomx.persistence.db.IdiomBean2

class IdiomRepository : BaseRepository() {
    private val idiomDao = AppDatabase.getInstance().idiomDao()

    /**
     * Any single row counts as present dictionary data, so a partial import also returns true.
     */
    fun hasIdiomDicData() : Boolean = idiomDao.getIdiomDicDataCount() > 0

    fun clearIdioms() = idiomDao.deleteAllBeans()

    fun addIdiomBean(bean: IdiomBean) = idiomDao.addIdiomBean(bean)

    /**
     * IdiomBean2 overload; both bean types go through the same dao method name.
     */
    fun addIdiomBean(bean: IdiomBean2) = idiomDao.addIdiomBean(bean)

    fun getIdiomBean(words: String) = idiomDao.loadIdiomBean(words)

    fun getBeansWithAlphabet(alphabet : String) = idiomDao.loadBeanWithAlphabet(alphabet)

    fun getBeansWithWord(words: String) = idiomDao.loadBeansWithWord(words)
}
