/*
 * Serves quiz questions as pairs of consecutive entries without a title (idioms, not headers) from
 * the shared dictionary list, moving forward two entries at a time. loadAnswers waits for the
 * dictionary data if needed and posts a first pair only when none is set. nextPair posts null once
 * too few entries remain.
 */
package com.poc.idiomx.func.dictionary

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.poc.idiomx.persistence.db.IdiomBean2
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.IdiomDictionaryViewModel

class GuessViewModel : ViewModel() {

    private val dictionaryViewModel: IdiomDictionaryViewModel =
        AppViewModelProvider.getInstance().get(IdiomDictionaryViewModel::class.java)

    private val answerPairs = MutableLiveData<Pair<IdiomBean2, IdiomBean2>>()

    /**
     * Position of the next pair in the filtered list; it only grows, by 2 per posted pair, so
     * questions do not repeat within this instance.
     */
    private var index = 0

    val answers: MutableLiveData<Pair<IdiomBean2, IdiomBean2>> get() = answerPairs

    private fun onIdiomsLoaded(guessViewModel: GuessViewModel, idioms: List<IdiomBean2>?) {
        // Skips nextPair while a pair is already shown, so later emissions of the dictionary list
        // do not advance the quiz.
        if (guessViewModel.answers.value == null) {
            guessViewModel.nextPair()
        }
    }

    fun loadAnswers(viewLifecycleOwner: LifecycleOwner) {
        if (dictionaryViewModel.idiomsLiveData.value.isNullOrEmpty()) {
            dictionaryViewModel.idiomsLiveData.observe(viewLifecycleOwner) { idioms ->
                onIdiomsLoaded(this, idioms)
            }
        } else {
            if (answerPairs.value == null) {
                nextPair()
            }
        }
    }

    fun nextPair() {
        val idioms = dictionaryViewModel.idiomsLiveData.value ?: return
        val filtered = idioms.filter { it.title.isNullOrEmpty() }.toMutableList()
        // Needs at least three entries left from index. Example: with 10 idioms, index 8 posts
        // null, the end, without a new pair.
        if (index >= filtered.size - 1 || index + 1 >= filtered.size - 1) {
            answerPairs.value = null
            return
        }
        val item1 = filtered[index]
        val item2 = filtered[index + 1]
        answerPairs.value = Pair(item1, item2)
        index += 2
    }
}
