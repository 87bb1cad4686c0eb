/*
 * Runs a word-collection mini game as one fragment whose screens (splash, transition, countdown,
 * level) are chosen by the view model's gameStep LiveData. A round moves forward by posting new
 * gameStep values: the start click posts 2, the transition start click posts 3, and the end of the
 * countdown animation posts 4, which shows the level and starts the timer one second later. While
 * phase is 1 the round is live, and only then are hints enabled. The round ends in one of two
 * ways: the score reaches the level's first collectAnswers value, or the countdown reaches zero.
 * Either way phase moves to 3 and a chain of dialogs opens, which can consume a play, unlock the
 * next level, or send the game back to the transition screen after a rewarded ad.
 */
package com.poc.idiomx.func.wordguess

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updatePadding
import androidx.lifecycle.ViewModelProvider
import app.starter.Logger
import com.dorrofen.shenbi.R
import com.dorrofen.shenbi.databinding.FragmentWordGuessBinding
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.postValueOnMainThread
import com.poc.idiomx.runWhenLaidOut
import com.poc.idiomx.showToast
import com.poc.idiomx.sound.SoundManager
import com.poc.idiomx.stats.Seq103Statistic
import com.poc.idiomx.util.AnimationHelper
import com.poc.idiomx.util.ScreenUtils

class WordGuessFragment : BaseFragment() {

    private lateinit var wordGuessViewModel: WordGuessViewModel

    private lateinit var binding: FragmentWordGuessBinding

    override fun onBackPressed(): Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_word_guess, container, false)
    }

    /**
     * Pausing only interrupts a live round (phase 1) and opens the pause dialog; it returns early
     * if a reward is in progress, or while the transition or splash overlay is visible, since no
     * timer is running on those screens.
     */
    override fun onPause() {
        super.onPause()
        // While wordGuessViewModel.adRewarded is true, leaving the screen does not pause the game or
        // open the pause dialog.
        if (wordGuessViewModel.adRewarded) {
            return
        }
        if (binding.layoutWordGuessTransition.root.visibility == View.VISIBLE) {
            return
        }
        if (binding.layoutWordGuessSplash.root.visibility == View.VISIBLE) {
            return
        }
        // Also skipped when canShowAd is false; view and activity are checked before the dialog is
        // built because it needs requireActivity().
        val status = wordGuessViewModel.phase.value
        // 1：游戏进行中
        if (status == 1) {
            if (!wordGuessViewModel.canShowAd) {
                return
            }
            if (view != null && activity != null) {
                pauseGame()
                showStopDialog()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding must exist before setupViews, and setupViewModel must run after it, because
        // observers can fire right away and write into bound views.
        binding = FragmentWordGuessBinding.bind(view)
        setupViews()
        setupViewModel()
    }

    /**
     * Hides the transition card and plays the countdown animation; its end listener, added in
     * setupViews, posts gameStep 4, which leads to showLevel.
     */
    private fun showCountDown() {
        binding.layoutWordGuessTransition.llContainer.visibility = View.GONE
        binding.layoutWordGuessTransition.lavWordGuessTransitionCountDown.visibility = View.VISIBLE
        binding.layoutWordGuessTransition.lavWordGuessTransitionCountDown.playAnimation()
        SoundManager.playSounds(intArrayOf(R.raw.answer_count_down_start))
    }

    private fun showLevel() {
        binding.layoutWordGuessLevel.root.visibility = View.VISIBLE
        binding.layoutWordGuessTransition.root.visibility = View.GONE
        // Starts the falling-word animations and the timer one second after the level layout
        // appears; the interstitial ad request and the statistic are issued at once, not after the
        // delay.
        binding.layoutWordGuessLevel.root.postDelayed({
            startGame()
        }, 1000)
        wordGuessViewModel.showInterstitialAd(this)
        Seq103Statistic.uploadData(optionCode = "word_game")
    }

    private fun startGame() {
        binding.layoutWordGuessLevel.layoutWordGuessGame.startAnimations()
        wordGuessViewModel.startCountdown(false)
    }

    /**
     * If autoPlay is false, the splash slides in from the right edge over 300 ms. autoPlay is then
     * cleared, so every later return to the splash slides in this way.
     */
    private fun showSplash() {
        binding.layoutWordGuessSplash.root.visibility = View.VISIBLE
        val screenWidth = ScreenUtils.getScreenWidth()
        if (!wordGuessViewModel.autoPlay) {
            binding.layoutWordGuessSplash.root.x = screenWidth.toFloat()
            binding.layoutWordGuessSplash.root.animate()
                .x(0f)
                .setDuration(300)
                .start()
        }
        // animateSplash reads child widths and x positions, which are all 0 before layout, so on a
        // first show it waits for layout before running.
        if (binding.layoutWordGuessSplash.root.width != 0) {
            animateSplash(screenWidth)
        } else {
            binding.layoutWordGuessSplash.root.runWhenLaidOut {
                animateSplash(screenWidth)
            }
        }
        wordGuessViewModel.autoPlay = false
        Seq103Statistic.uploadData(optionCode = "word_ready_show")
    }

    /**
     * Leaving the splash stops its looping action animation and any countdown still playing, then
     * asks the view model for the next round; the new options arrive through the options observer
     * (onLevelChanged).
     */
    private fun showTransition() {
        binding.layoutWordGuessTransition.root.visibility = View.VISIBLE
        binding.layoutWordGuessTransition.llContainer.visibility = View.VISIBLE
        AnimationHelper.popIn(binding.layoutWordGuessTransition.llContainer)
        binding.layoutWordGuessTransition.lavWordGuessTransitionCountDown.cancelAnimation()
        binding.layoutWordGuessTransition.lavWordGuessTransitionCountDown.visibility = View.GONE

        binding.layoutWordGuessSplash.root.visibility = View.GONE
        binding.layoutWordGuessSplash.lavAction.cancelAnimation()

        wordGuessViewModel.nextRound()
        Seq103Statistic.uploadData(optionCode = "word_begin_show")
    }

    /**
     * Timer and animations are always paused together so that falling words do not keep moving
     * while the clock is stopped.
     */
    private fun pauseGame() {
        wordGuessViewModel.pauseCountdown()
        binding.layoutWordGuessLevel.layoutWordGuessGame.pauseAnimations()
    }

    private fun setupViews() {
        // A status bar height of 0 leaves the top bars' padding unchanged.
        val statusBarHeight = ScreenUtils.getStatusBarHeight(requireActivity())
        if (statusBarHeight > 0) {
            binding.layoutWordGuessSplash.llTopLayout.updatePadding(top = statusBarHeight)
            binding.layoutWordGuessLevel.clTopLayout.updatePadding(top = statusBarHeight)
        }

        binding.layoutWordGuessSplash.lavAction.setOnClickListener { onStartClick(it) }
        binding.layoutWordGuessSplash.ivBack.setOnClickListener { onBackClick(it) }
        binding.layoutWordGuessTransition.stvStart.setOnClickListener { onTransitionStartClick(it) }
        binding.layoutWordGuessLevel.ivLevelBack.setOnClickListener { onLevelBackClick(it) }
        binding.layoutWordGuessSplash.ivRule.setOnClickListener { onRuleClick(it) }

        // Each correct hit adds exactly 1 to the score; misses change nothing. The score observer
        // then checks the target.
        binding.layoutWordGuessLevel.layoutWordGuessGame.onWordGuessHitListener = { hit ->
            if (hit) {
                wordGuessViewModel.addScore(1)
            }
        }

        binding.layoutWordGuessTransition.lavWordGuessTransitionCountDown.addAnimatorListener(
            object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Posting 4 switches to the level screen once the countdown animation has
                    // finished.
                    postValueOnMainThread(wordGuessViewModel.gameStep, 4)
                }
            }
        )
    }

    private fun onRuleClick(view: View) {
        WordGuessRuleDialog(requireActivity(), getSimpleClassName()).show()
    }

    private fun onStartClick(view: View) {
        SoundManager.playSounds(intArrayOf(R.raw.button_clicked))
        // The start click is refused with a "loading" toast until word data exists and the game
        // layout is inflated, and then again if no plays are left; only a successful start shows
        // the banner ad and posts gameStep 2.
        if (wordGuessViewModel.wordGuessData.isEmpty() || !binding.layoutWordGuessLevel.layoutWordGuessGame.isInflated()) {
            showToast(R.string.word_guess_loading)
            return
        } else if (WordGuessMgr.isPlayCountUsedUp()) {
            showToast(getString(R.string.word_guess_over_play_count))
            return
        }
        wordGuessViewModel.showBannerAd(this)
        postValueOnMainThread(wordGuessViewModel.gameStep, 2)
        Seq103Statistic.uploadData(optionCode = "word_ready_click", entrance = "1")
    }

    private fun onBackClick(view: View) {
        navigateUp2()
        Seq103Statistic.uploadData(optionCode = "word_ready_click", entrance = "2")
    }

    private fun onTransitionStartClick(view: View) {
        // With no choices loaded, the click triggers another load and stays on the transition
        // screen, so the user can tap again.
        if (wordGuessViewModel.choices.isEmpty()) {
            wordGuessViewModel.loadNextWord()
            showToast(R.string.word_guess_load_fail)
            return
        }
        postValueOnMainThread(wordGuessViewModel.gameStep, 3)
    }

    /**
     * Back on the level screen acts only during a live round with canShowAd true; in every other
     * phase the click is ignored.
     */
    private fun onLevelBackClick(view: View) {
        // 游戏中点击返回，弹窗确认
        val status = wordGuessViewModel.phase.value
        if (status == 1) {
            if (!wordGuessViewModel.canShowAd) {
                return
            }
            binding.layoutWordGuessLevel.layoutWordGuessGame.pauseAnimations()
            wordGuessViewModel.pauseCountdown()
            showExitDialog()
        }
    }

    private fun setupViewModel() {
        wordGuessViewModel = ViewModelProvider(this).get(WordGuessViewModel::class.java)
        // onAnswerComplete waits 200 ms and then pauses with the pause dialog; the check is
        // repeated inside the delayed block because the fragment may be torn down during the
        // delay.
        wordGuessViewModel.listener = object : WordGuessViewModel.OnWordFilledListener {
            override fun onAnswerComplete() {
                if (view == null) {
                    return
                }
                binding.layoutWordGuessLevel.root.postDelayed({
                    // 如果view为空或者activity为空，直接返回，该Fragment可能已移除并销毁
                    if (view == null || activity == null) {
                        return@postDelayed
                    }
                    pauseGame()
                    showStopDialog()
                }, 200)
            }
        }
        // All observers use viewLifecycleOwner, so they detach when the view is destroyed and
        // never write into a stale binding.
        wordGuessViewModel.gameStep.observe(viewLifecycleOwner) { state -> onStateChanged(state) }
        wordGuessViewModel.countdownSeconds.observe(viewLifecycleOwner) { seconds -> onCountDownChanged(seconds) }
        wordGuessViewModel.score.observe(viewLifecycleOwner) { score -> onHitCountChanged(score) }
        wordGuessViewModel.options.observe(viewLifecycleOwner) { options -> onLevelChanged(options) }
        wordGuessViewModel.phase.observe(viewLifecycleOwner) { phase -> onPhaseChanged(phase) }
    }

    // 2：过渡页，3：倒计时，4：关卡，其余：开始页
    private fun onStateChanged(state: Int?) {
        when (state) {
            2 -> {
                showTransition()
            }

            3 -> {
                showCountDown()
            }

            4 -> {
                showLevel()
            }

            else -> {
                showSplash()
            }
        }
    }

    /**
     * A null value would display as "null". At 0 the round is over: animations stop, phase becomes
     * 3, and the resurrection dialog offers a rewarded retry or a way out.
     */
    private fun onCountDownChanged(seconds: Int?) {
        binding.layoutWordGuessLevel.stvWordGuessGameCountDown.text = seconds.toString()
        if (seconds == 0) {
            binding.layoutWordGuessLevel.layoutWordGuessGame.stopAnimations()
            postValueOnMainThread(wordGuessViewModel.phase, 3)
            val resurrectionDialog =
                ResurrectionDialog(requireActivity(), WordGuessFragment::class.java.simpleName)
            resurrectionDialog.listener = object : ResurrectionDialog.ResurrectionListener {
                // Quitting here does not leave the screen; it opens the retain dialog, which is a
                // second chance to resurrect.
                override fun onQuit() {
                    resurrectionDialog.dismiss()
                    Seq103Statistic.uploadData(optionCode = "word_fail_click", entrance = "2")
                    // 退出时展示挽留弹窗
                    if (view == null || activity == null) {
                        return
                    }
                    showRetainDialog()
                }

                override fun onResurrect() {
                    // The dialog is dismissed only after the reward callback fires, so if the ad
                    // gives no reward the dialog stays open.
                    runWithAd {
                        resurrectionDialog.dismiss()
                    }
                    Seq103Statistic.uploadData(optionCode = "word_fail_click", entrance = "1")
                }
            }
            resurrectionDialog.show()
            Seq103Statistic.uploadData(optionCode = "word_fail_popup")
        }
    }

    /**
     * Example: with collectAnswers starting with 5, the fifth hit meets the target while phase is
     * 1; the timer and animations stop, phase becomes 3, and the pass dialog opens after 500 ms.
     * The phase check keeps a later score update from repeating this.
     */
    private fun onHitCountChanged(score: Int?) {
        binding.layoutWordGuessLevel.stvWordGuessGameHitCount.text = resources.getString(
            R.string.word_guess_game_hit_count, score.toString()
        )
        if (isTargetReached()) {
            val currentPhase = wordGuessViewModel.phase.value
            if (currentPhase == 1) {
                wordGuessViewModel.stopCountdown()
                binding.layoutWordGuessLevel.layoutWordGuessGame.stopAnimations()
                postValueOnMainThread(wordGuessViewModel.phase, 3)
                if (view != null) {
                    binding.layoutWordGuessLevel.root.postDelayed({
                        showPassDialog()
                    }, 500)
                }
            }
        }
    }

    // 关卡完成弹窗
    private fun showPassDialog() {
        // If the view is gone by the time the delayed call runs, no dialog is shown.
        if (view == null || activity == null) {
            return
        }
        val passDialog = WordGuessPassDialog(requireActivity(), WordGuessFragment::class.java.simpleName)
        passDialog.listener = object : WordGuessPassDialog.PassFinishListener {
            override fun onFinish() {
                passDialog.dismiss()
                if (view == null || activity == null) {
                    return
                }
                // 过关后要消耗一次可玩的次数
                WordGuessMgr.consumeCount()
                // 解锁下一关
                WordGuessMgr.incrementLevel()
                showFinishDialog()
            }
        }
        passDialog.show()
        Seq103Statistic.uploadData(optionCode = "word_pass_popup")
    }

    /**
     * Runs when a new option list is published. It hands options and answers to the game view and
     * writes the radical and target count into both the transition and level screens. It also
     * resets the hit count and countdown labels before the first timer tick arrives. A missing
     * config or an empty collectAnswers shows a target of 0.
     */
    private fun onLevelChanged(options: ArrayList<String>) {
        val level = wordGuessViewModel.config
        val targetCount = level?.collectAnswers?.firstOrNull() ?: 0
        val answers = wordGuessViewModel.choices
        val radical = wordGuessViewModel.radical
        binding.layoutWordGuessLevel.layoutWordGuessGame.setupGame(options, answers)
        Logger.log("WordGuessMgr", "本关部首：$radical，本关题库：$options，正确答案：$answers")
        binding.layoutWordGuessLevel.stvLevelCollectionWord.text = radical
        binding.layoutWordGuessTransition.stvCollectionCount.text = targetCount.toString()
        binding.layoutWordGuessTransition.stvCollectionWord.text = radical
        binding.layoutWordGuessLevel.stvWordGuessGameHitCount.text = resources.getString(
            R.string.word_guess_game_hit_count, "0"
        )
        binding.layoutWordGuessLevel.stvWordGuessGameHitTarget.text = targetCount.toString()
        binding.layoutWordGuessLevel.stvWordGuessGameCountDown.text = "18"
        Logger.log("WordGuessMgr", "当前关卡：${WordGuessMgr.getNextLevel()}-$options")
    }

    private fun onPhaseChanged(phase: Int?) {
        // Hints are allowed only in phase 1; every other phase, including null, turns them off.
        wordGuessViewModel.hintEnabled = phase == 1
    }

    /**
     * Shared by the resurrection and retain dialogs. After a rewarded ad it runs action, then
     * marks that the view model needs a reload, clears the game layout and posts gameStep 2, so
     * the player goes back to the transition screen for a fresh round.
     */
    private fun runWithAd(action: () -> Unit) {
        wordGuessViewModel.showRewardAd(this) {
            if (view == null || activity == null) {
                return@showRewardAd
            }
            action()
            wordGuessViewModel.needsReload = true
            binding.layoutWordGuessLevel.layoutWordGuessGame.resetLayout()
            postValueOnMainThread(wordGuessViewModel.gameStep, 2)
        }
    }

    private fun showExitDialog() {
        val exitDialog = ExitDialog(requireActivity(), WordGuessFragment::class.java.simpleName)
        exitDialog.listener = object : ExitDialog.ExitDialogListener {
            // Leaving a live round through the back button counts as a used play.
            override fun onQuit() {
                // 游戏返回退出，弹窗确认：直接退出界面
                WordGuessMgr.consumeCount()
                exitDialog.dismiss()
                navigateUp2()
            }

            override fun onContinue() {
                // Continuing undoes the pause from onLevelBackClick: animations resume and the
                // countdown restarts through beginCountdown.
                binding.layoutWordGuessLevel.layoutWordGuessGame.resumeAnimations()
                wordGuessViewModel.beginCountdown()
                exitDialog.dismiss()
            }
        }
        exitDialog.show()
    }

    /**
     * This dialog's only listener path is continue, which resumes animations and the countdown, as
     * in the exit dialog.
     */
    private fun showStopDialog() {
        // 游戏暂停，弹出确认框
        val stopDialog = WordGuessPauseDialog(requireActivity(), WordGuessFragment::class.java.simpleName)
        stopDialog.listener = object : WordGuessPauseDialog.PauseListener {
            override fun onContinue() {
                stopDialog.dismiss()
                // 如果view为空或者activity为空，直接返回，该Fragment可能已移除并销毁
                if (view == null || activity == null) {
                    return
                }
                binding.layoutWordGuessLevel.layoutWordGuessGame.resumeAnimations()
                wordGuessViewModel.beginCountdown()
                Seq103Statistic.uploadData(optionCode = "word_stop_click", entrance = "1")
            }
        }
        stopDialog.show()
        Seq103Statistic.uploadData(optionCode = "word_stop_popup")
    }

    private fun showRetainDialog() {
        val retainDialog = WordGuessRetainDialog(requireActivity(), WordGuessFragment::class.java.simpleName)
        retainDialog.listener = object : WordGuessRetainDialog.RetainListener {
            override fun onQuit() {
                // Quitting from the retain dialog uses up a play before navigating away.
                WordGuessMgr.consumeCount()
                retainDialog.dismiss()
                // 弹窗确认退出，直接退出界面
                navigateUp2()
                Seq103Statistic.uploadData(optionCode = "word_retain_click", entrance = "2")
            }

            override fun onResurrect() {
                runWithAd {
                    retainDialog.dismiss()
                }
                Seq103Statistic.uploadData(optionCode = "word_retain_click", entrance = "1")
            }
        }
        retainDialog.show()
        Seq103Statistic.uploadData(optionCode = "word_retain_popup")
    }

    /**
     * The reward dialog receives the fragment and view model directly. Its callback resets the
     * view model and the game layout, but only if the view still exists.
     */
    private fun showFinishDialog() {
        val finishDialog = WordGuessRewardDialog(
            this,
            WordGuessFragment::class.java.simpleName,
            wordGuessViewModel
        )
        finishDialog.setCallback { _, _ ->
            // 如果view为空或者activity为空，直接返回，该Fragment可能已移除并销毁
            if (view == null || activity == null) {
                return@setCallback
            }
            // After the reward dialog callback, both the wordGuessViewModel and the game layout are reset
            // for the next round.
            wordGuessViewModel.reset()
            binding.layoutWordGuessLevel?.layoutWordGuessGame?.resetLayout()
        }
        finishDialog.show()
        Seq103Statistic.uploadData(optionCode = "word_finish_popup")
    }

    private fun animateSplash(screenWidth: Int) {
        val ivFlower1 = binding.layoutWordGuessSplash.ivFlower1
        val ivFlower2 = binding.layoutWordGuessSplash.ivFlower2
        val ivFlower3 = binding.layoutWordGuessSplash.ivFlower3
        val ivFlower4 = binding.layoutWordGuessSplash.ivFlower4
        val ivFlower5 = binding.layoutWordGuessSplash.ivFlower5

        // Targets are captured before the flowers are moved off screen, so each flower slides back
        // to its laid-out position. Flowers 1 to 3 start past the left edge and 4 to 5 past the
        // right edge.
        val originalFlower1X = ivFlower1.x
        val originalFlower2X = ivFlower2.x
        val originalFlower3X = ivFlower3.x
        val originalFlower4X = ivFlower4.x
        val originalFlower5X = ivFlower5.x

        ivFlower1.x = -ivFlower1.width.toFloat()
        ivFlower2.x = -ivFlower2.width.toFloat()
        ivFlower3.x = -ivFlower3.width.toFloat()
        ivFlower4.x = screenWidth.toFloat()
        ivFlower5.x = screenWidth.toFloat()

        // The rule icon swings from -90 to 30 degrees around its top centre over 800 ms, then
        // settles at 0 over 400 ms. The flowers and the action animation start only when the first
        // swing ends.
        binding.layoutWordGuessSplash.ivRule.apply {
            pivotX = (width / 2).toFloat()
            pivotY = 0f
            rotation = -90f
            animate()
                .rotation(30f)
                .setDuration(800)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        if (view == null || activity == null) {
                            return
                        }
                        // animate() returns the same ViewPropertyAnimator each time, so the
                        // listener is cleared here; if it were kept, the end of the settle swing
                        // would run this block again.
                        binding.layoutWordGuessSplash.ivRule.animate()
                            .setListener(null)
                            .rotation(0f)
                            .setDuration(400)
                            .setListener(null)
                            .start()
                        binding.layoutWordGuessSplash.lavAction.playAnimation()
                        ivFlower1.animate().x(originalFlower1X).setDuration(800)
                            .start()
                        ivFlower2.animate().x(originalFlower2X).setDuration(800)
                            .start()
                        ivFlower3.animate().x(originalFlower3X).setDuration(800)
                            .start()
                        ivFlower4.animate().x(originalFlower4X).setDuration(800)
                            .start()
                        ivFlower5.animate().x(originalFlower5X).setDuration(800)
                            .start()
                    }
                })
                .start()
        }
    }

    /**
     * Returns false when there is no config or collectAnswers is empty, so such a level can only
     * end by timeout. Example: score 3 against target 3 gives true, and a null score gives false.
     */
    private fun isTargetReached(): Boolean {
        val currentScore = wordGuessViewModel.score.value
        val configCollectAnswers = wordGuessViewModel.config
        val targetCount = configCollectAnswers?.collectAnswers?.firstOrNull() ?: return false
        return currentScore != null && currentScore >= targetCount
    }

}
