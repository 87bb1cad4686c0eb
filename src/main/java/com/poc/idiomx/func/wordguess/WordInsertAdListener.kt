/*
 * Reacts to a shown word-guess interstitial by clearing the view model's adRewarded flag,
 * notifying its OnWordFilledListener and uploading a show event. A click uploads a click event,
 * and closing does nothing.
 */
package com.poc.idiomx.func.wordguess

import com.cs.bd.ad.manager.extend.AdBean
import com.poc.idiomx.stats.Seq103Statistic

class WordInsertAdListener(private val viewModel: WordGuessViewModel) : AdBean.AdBeanListenerAdapter() {
    override fun onAdShowed(adBean: AdBean) {
        viewModel.adRewarded = false
        viewModel.listener?.onAnswerComplete()
        val eventName: String = "word_insertad_show"
        Seq103Statistic.uploadData(optionCode = eventName)
    }

    override fun onAdClosed() {
    }

    override fun onAdClicked(adBean: AdBean) {
        val eventName: String = "word_insertad_click"
        Seq103Statistic.uploadData(optionCode = eventName)
    }
}
