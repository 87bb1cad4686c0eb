/*
 * Builds the fixed list of four pager pages once, when the view model is created, and publishes it
 * through LiveData; creation also reports an "examine_show" statistic.
 */
package com.poc.idiomx.func.dictionary

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.poc.idiomx.stats.Seq103Statistic

class DictionaryPagerViewModel : ViewModel() {

    class PageItem(val fragment: Fragment) {
        /**
         * Starts at -1; nothing in this class assigns it.
         */
        var position = -1
    }

    private val pages = MutableLiveData<List<PageItem>>()

    val pagesLive: MutableLiveData<List<PageItem>> get() = pages

    init {
        val newPages = mutableListOf<PageItem>()
        newPages.add(PageItem(IdiomDictionaryFragment()))
        newPages.add(PageItem(IdiomCollectionFragment()))
        newPages.add(PageItem(GuessFragment()))
        newPages.add(PageItem(SettingFragment()))
        // setValue must run on the main thread, so this view model must be created there.
        pages.setValue(newPages)
        Seq103Statistic.uploadData(optionCode = "examine_show")
    }
}
