/*
 * Serves as the load callback for a word-guess interstitial. It reports itself usable only while
 * the view model's hintEnabled is true. On a load it sets adRewarded and preloads another
 * interstitial for the same position.
 */
package com.poc.idiomx.func.wordguess

import com.cs.bd.ad.manager.extend.AdData
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.ad.AdCallback
import com.poc.idiomx.ad.IdiomAdController

class WordGuessAdListener(private val viewModel: WordGuessViewModel, val fragment: BaseFragment, private val positionId: Int) : AdCallback {
    override fun isAvailable(): Boolean {
        return viewModel.hintEnabled
    }

    override fun onLoadResult(hasResult: Boolean) {

    }

    override fun onAdLoaded(adData: AdData) {
        viewModel.adRewarded = true
        IdiomAdController.preloadInterstitialAd(fragment.requireActivity(), positionId)
    }

    override fun onAdFailed(code: Int) {
        // Only failure code 3 triggers a preload; every other code is ignored.
        if (code == 3) {
            IdiomAdController.preloadInterstitialAd(fragment.requireActivity(), positionId)
        }
    }
}
