package com.poc.idiomx.func.wordguess

import com.cs.bd.ad.manager.extend.a
import com.poc.idiomx.stats.Seq103Statistic

class WordInsertAdListener(private val viewModel: WordGuessViewModel) : a.b_2() {
    override fun b(adBean: a) {
        // Clears adRewarded before notifying the listener, then reports word_insertad_show.
        viewModel.adRewarded = false
        viewModel.listener?.onAnswerComplete()
        val eventName: String = "word_insertad_show"
        Seq103Statistic.uploadData(optionCode = eventName)
    }

    override fun onAdClosed() {
    }

    override fun c(adBean: a) {
        val eventName: String = "word_insertad_click"
        Seq103Statistic.uploadData(optionCode = eventName)
    }
}
