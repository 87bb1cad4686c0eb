/*
 * Holds one word-guess game's state: word entries loaded on an IO coroutine, a shuffled option
 * list built from one random entry, and score, step and phase in LiveData. A main-looper Handler
 * runs the countdown. Callers drive rounds with nextRound, beginCountdown and pauseCountdown, and
 * words must be loaded before options are built. The ad helpers load interstitials through
 * WordGuessAdListener and WordInsertAdListener, which write adRewarded and read hintEnabled.
 */
package com.poc.idiomx.func.wordguess

import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cs.bd.ad.manager.extend.AdBean
import com.cs.bd.ad.manager.extend.AdData
import com.dorrofen.shenbi.R
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.JobQueue
import com.poc.idiomx.UiUtils
import com.poc.idiomx.abtest.ABTestManager
import com.poc.idiomx.abtest.bean.IdiomConfigBean
import com.poc.idiomx.ad.DefaultAdCallback
import com.poc.idiomx.ad.IdiomAdController
import com.poc.idiomx.func.main.RegressionMgr
import com.poc.idiomx.persistence.db.WordGuessBean
import com.poc.idiomx.stats.Seq103Statistic
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WordGuessViewModel : ViewModel() {
    /** 下一轮沿用当前选项 */
    var needsReload = false

    /** 插屏广告已加载标记 */
    var adRewarded = false

    /** 插屏广告展示后的回调 */
    var listener: OnWordFilledListener? = null

    var autoPlay = true

    /** false from the reward ad being loaded until it is closed */
    var canShowAd = true

    /** whether the interstitial ad callback is still available */
    var hintEnabled = true

    val wordGuessData = ArrayList<WordGuessBean>()

    val gameStep = MutableLiveData<Int>()

    /** 倒计时秒 */
    val countdownSeconds = MutableLiveData<Int>()

    /** 分数 */
    val score = MutableLiveData<Int>()

    /** 0: 未开始, 1: 倒计时中, 2: 暂停 */
    val phase = MutableLiveData<Int>()
    val options = MutableLiveData<ArrayList<String>>()

    /**
     * Holds every correct answer of the current word, unlike options, which samples them with
     * repetition and mixes in wrong ones.
     */
    val choices = ArrayList<String>()
    /**
     * Radical of the word picked by the last buildOptions call; empty until options are first
     * built.
     */
    var radical: String = ""
        private set

    /** Publishes the remaining seconds once per second until 0 */
    private val countdownHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // Each message carries the seconds to publish in arg1 and schedules the next one a
            // second later with one less; starting at 18 it publishes 18 down to 0 and stops when
            // the next value would be -1.
            if (msg.what == 101) {
                val temp = msg.arg1
                UiUtils.setValueOnMainThread(countdownSeconds, temp)
                val newTemp = temp - 1
                if (newTemp < 0) { return }
                val message = Message.obtain()
                message.what = 101
                message.arg1 = newTemp
                sendMessageDelayed(message, 1000)
            }
        }
    }

    val config = WordGuessMgr.getCurrentConfig()

    companion object {
        const val WORD_GUESS_COUNTDOWN_SECONDS = 18
    }

    init {
        // default load step 1
        UiUtils.setValueOnMainThread(gameStep, 1)
        UiUtils.setValueOnMainThread(score, 0)
        UiUtils.setValueOnMainThread(phase, 0)
        loadData()
    }

    private fun buildOptions() {
        val result = ArrayList<String>()
        // Counts come from the first element of each config list; without them the defaults are 37
        // correct picks and 0 wrong ones.
        val correctQuota = config?.correctAnswers?.let { it.first() } ?: 37
        val wrongQuota = config?.wrongAnswers?.let { it.first() } ?: 0

        // Random.nextInt throws on an empty list, so loadData's coroutine must have filled
        // wordGuessData first.
        val word = wordGuessData.let { it[Random.nextInt(it.size)] }
        radical = word.radical.toString()

        val choice = word.answers?.split(",")?.map { it.trim() }
        choice?.let {
            // Picks are drawn with replacement: a quota of 3 over answers "a, b" can yield a, a,
            // b.
            repeat(correctQuota) { _ -> result += it[Random.nextInt(0, choice.size)] }
            choices.clear()
            choices += choice
        }
        word.wrongs?.split(",")?.map { it.trim() }?.let {
            repeat(wrongQuota) { correct -> result += it[Random.nextInt(0, it.size)] }
        }
        result.shuffle()

        UiUtils.setValueOnMainThread(options, result)
    }

    fun addScore(iScore: Int) {
        val sum = (score.value ?: return) + iScore
        UiUtils.setValueOnMainThread(score, sum)
    }

    fun nextRound() {
        if (needsReload) {
            needsReload = false
            UiUtils.reloadLiveData(options)
        } else {
            buildOptions()
        }
        // Every round starts at score 0 and phase 1, whether options were rebuilt or only
        // re-emitted.
        UiUtils.setValueOnMainThread(score, 0)
        UiUtils.setValueOnMainThread(phase, 1)
    }

    fun reset() {
        UiUtils.setValueOnMainThread(gameStep, 1)
        UiUtils.setValueOnMainThread(phase, 0)
        UiUtils.setValueOnMainThread(score, 0)
    }

    fun loadData() {
        viewModelScope.launch(context = Dispatchers.IO) {
            // addAll appends rather than replaces, so each call adds the full word list again.
            wordGuessData.addAll(WordGuessMgr.getAllWords())
        }
    }

    fun pauseCountdown() {
        stopCountdown()
        UiUtils.setValueOnMainThread(phase, 2)
    }

    fun beginCountdown() {
        UiUtils.setValueOnMainThread(phase, 1)
        startCountdown(true)
    }

    fun loadNextWord() = buildOptions()

    fun startCountdown(show: Boolean) {
        // With show true the count resumes from the last published value, e.g. 7 after a pause at
        // 7; otherwise, or before anything was published, it restarts at 18.
        val progress = if (show) { countdownSeconds.value ?: WORD_GUESS_COUNTDOWN_SECONDS } else WORD_GUESS_COUNTDOWN_SECONDS
        val message = Message.obtain()
        message.what = 101
        message.arg1 = progress
        countdownHandler.sendMessage(message)
    }

    fun stopCountdown() {
        // Removing the pending 101 messages ends the chain, while countdownSeconds keeps its last
        // value for a later resume.
        countdownHandler.removeMessages(101)
    }

    fun showBannerAd(fragment: BaseFragment) {
        // Despite its name this only preloads an interstitial, and only when the word-game
        // insert-screen flag of the ABTestManager config bean is on.
        if (!(ABTestManager.getConfigBean(1170) as IdiomConfigBean).insertScreenAd.wordGame) return
        val intervalPosition = IdiomAdController.getConfig().gameNextNumber
        IdiomAdController.preloadInterstitialAd(fragment.requireActivity(), intervalPosition)
    }

    fun showRewardAd(fragment: BaseFragment, onClosed: (() -> Unit)?) {
        val position = IdiomAdController.getConfig().floatInterval
        // Shows an interstitial at the floatInterval position. A successful load sets canShowAd to
        // false until the ad closes and preloads the next ad for that position; a failed load only
        // shows a toast.
        IdiomAdController.showInterstitial(fragment.requireActivity(), fragment.viewLifecycleOwner, position, callback = object : DefaultAdCallback() {
            override fun onAdLoaded(adData: AdData) {
                canShowAd = false
                IdiomAdController.preloadInterstitial(fragment.requireActivity(), position)
            }

            override fun onAdFailed(code: Int) {
                UiUtils.showToast(R.string.init_data_error)
            }
        }, listener = object : AdBean.AdBeanListenerAdapter() {
            override fun onAdShowed(adBean: AdBean) {
                Seq103Statistic.reportRewardAdShowValue(adBean.adData!!, 13)
            }

            override fun onRewardVerify(rewardVerify: Boolean) {
            }

            // On close, canShowAd is restored and the regression check runs. onClosed is then
            // queued as a JobQueue job tagged with the fragment's class name instead of being
            // called directly.
            override fun onAdClosed() {
                canShowAd = true
                RegressionMgr.getInstance().checkRegression()
                // A null adBean.adData throws in onAdShowed.
                JobQueue.enqueue(JobQueue.Job(fragment.getSimpleClassName(), true) { onClosed?.invoke() })
            }
        })
    }

    fun showInterstitialAd(fragment: BaseFragment) {
        val config = ABTestManager.getConfigBean(1170) as IdiomConfigBean
        if (!config.insertScreenAd.wordGame) return
        viewModelScope.launch {
            // The 4-second wait runs in viewModelScope, so it is cancelled if the view model is
            // cleared. The check after it skips loading if the fragment has lost its activity or
            // view meanwhile.
            delay(4000L)
            if (fragment.activity == null || fragment.view == null) { return@launch }
            val intervalPosition = IdiomAdController.getConfig().gameNextNumber
            // WordGuessAdListener handles the load result and WordInsertAdListener handles show
            // and click for the same ad.
            IdiomAdController.loadInterstitial(fragment.requireActivity(),
                    fragment.viewLifecycleOwner, intervalPosition, WordGuessAdListener(this@WordGuessViewModel, fragment, intervalPosition),
                    WordInsertAdListener(this@WordGuessViewModel))
        }
    }

    /**
     * WordInsertAdListener calls onAnswerComplete on whatever is stored in listener when its
     * interstitial is shown.
     */
    interface OnWordFilledListener {
        fun onAnswerComplete()
    }
}
