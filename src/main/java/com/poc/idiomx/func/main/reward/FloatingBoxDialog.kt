/*
 * Runs a floating treasure-box reward dialog: the player taps to fill a progress bar that keeps
 * draining, then claims coins. The player can take the smaller amount directly, or the larger
 * amount after an interstitial ad. Taps from onActionClick and a self-repeating decay tick are
 * posted to one main-looper handler, which owns the progress value, swaps the box image and moves
 * stage to 1 once the bar is full. onCreate picks the coin amounts from the current floating-box
 * config, wires the buttons and schedules the guide hand, sometimes only after loading an
 * interstitial. Claims go through JobQueue to animateCoinReward, which credits the coins, advances
 * the config index and dismisses once the coin-flight animations end.
 */
package com.poc.idiomx.func.main.reward

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.cs.bd.ad.manager.extend.AdBean
import com.cs.bd.ad.manager.extend.AdData
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.R
import com.poc.idiomx.UiUtils
import com.poc.idiomx.abtest.ABTestManager
import com.poc.idiomx.abtest.bean.IdiomConfigBean
import com.poc.idiomx.ad.AdCallback
import com.poc.idiomx.ad.DefaultAdCallback
import com.poc.idiomx.ad.IdiomAdController
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.func.main.DailyTaskManager
import com.poc.idiomx.func.main.IdiomMainFragment
import com.poc.idiomx.func.main.RegressionMgr
import com.poc.idiomx.func.quiz.view.RewardDialogListener
import com.poc.idiomx.net.bean.CustomizedConfig
import com.poc.idiomx.sound.SoundManager
import com.poc.idiomx.stats.Seq103Statistic
import com.poc.idiomx.util.AnimationHelper
import com.poc.idiomx.util.NetworkUtils
import com.poc.idiomx.view.GlobalAnimationLayer
import com.poc.idiomx.view.SoundImageView
import com.poc.idiomx.view.StrokeTextView
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.CoinOptViewModel
import com.poc.idiomx.viewmodel.IdiomViewModel
import com.poc.idiomx.JobQueue

/**
 * destination is read as an x,y pair (indices 0 and 1) and is where the main coin flight lands.
 */
class FloatingBoxDialog(
    private val fragment: BaseFragment,
    tag: String,
    private val destination: IntArray
) : BaseDialog<FloatingBoxDialog>(fragment.requireActivity(), tag) {
    /**
     * Stage 0 means the box is still being filled; stage 1 means it is full and the action button
     * opens the ad. Only the handler sets it to 1.
     */
    private var stage = 0
    private var progress = 0
    /**
     * Makes sure the decay loop starts only once; otherwise every tap would start another
     * self-reposting tick chain and multiply the drain rate.
     */
    private var countingStarted = false
    /**
     * Blocks a second claim through either the direct button or the ad. It is cleared only when
     * the ad fails.
     */
    private var adRequested = false
    private var maxCoins = 0
    private var minCoins = 0
    /**
     * True while the box press animation runs, so rapid taps don't stack overlapping animations.
     */
    private var rewarding = false
    private var listener: RewardDialogListener? = null
    private val bonusViewModel = AppViewModelProvider.getInstance().get(IdiomViewModel::class.java)
    private val optViewModel = AppViewModelProvider.getInstance().get(CoinOptViewModel::class.java)

    // what: 0 = tap adds progress, 1 = progress decays every 50 ms, 2 = show the guide hand
    private val handler = object : Handler(Looper.getMainLooper()) {
        // Runs 3 s after the box opens. It reveals the direct-claim button, labelled with
        // minCoins, and shows the cancel button again.
        private fun updateRewardButton(dialog: FloatingBoxDialog) {
            val tvReward: TextView? = dialog.contentView.findViewById(R.id.btn_get_reward_directly)
            if (tvReward != null) {
                tvReward.visibility = View.VISIBLE
                tvReward.text = dialog.activity.resources.getString(
                    com.dorrofen.shenbi.R.string.floating_box_dialog_get_reward,
                    dialog.minCoins
                )
            }
            val btnCancel: ImageView? = dialog.contentView.findViewById(R.id.btn_cancel)
            if (btnCancel != null) btnCancel.visibility = View.VISIBLE
        }

        override fun handleMessage(msg: Message) {
            // The guide-hand message returns early, so it never changes progress.
            if (msg.what == 2) {
                contentView.findViewById<ImageView>(R.id.iv_guide_hand)?.visibility = View.VISIBLE
                AnimationHelper.startShake(
                    contentView.findViewById<ImageView>(
                        R.id.iv_guide_hand
                    )
                )
                return
            }
            // Each tap adds 20 and each tick removes 1 every 50 ms, a drain of 20 per second. With
            // a max of 120, six quick taps fill the bar, while one tap per second only holds it
            // steady.
            progress += when (msg.what) {
                0 -> 20; 1 -> -1; else -> 0
            }
            val bar = contentView.findViewById<ProgressBar>(R.id.progress_bar)
            // Falls back to 120 if the bar view is missing. Progress is then clamped to 0..max.
            val maxProgress = bar?.max ?: 120
            if (progress > maxProgress) progress = maxProgress else if (progress < 0) progress = 0
            // The animated setProgress overload only exists from API 24.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentView.findViewById<ProgressBar>(R.id.progress_bar)?.setProgress(
                    progress,
                    true
                )
            } else {
                contentView.findViewById<ProgressBar>(R.id.progress_bar)?.progress = progress
            }
            // With max 120, progress below 80 shows the closed box, 80 to 119 shows it opening,
            // and 120 shows it open. Comparing as a float keeps the two-thirds mark exact when max
            // isn't divisible by 3.
            if (progress < maxProgress * 2 / 3f) {
                contentView.findViewById<ImageView>(R.id.iv_box)
                    .setImageResource(com.dorrofen.shenbi.R.drawable.floating_box_reward_closed)
            } else if (progress >= maxProgress * 2 / 3f && progress < maxProgress) {
                contentView.findViewById<ImageView>(R.id.iv_box)
                    .setImageResource(com.dorrofen.shenbi.R.drawable.floating_box_reward_opening)
            } else {
                contentView.findViewById<ImageView>(R.id.iv_box)
                    .setImageResource(com.dorrofen.shenbi.R.drawable.floating_box_reward_opened)
            }
            when (msg.what) {
                // Only a tap can reach the max, since ticks only lower progress. Reaching it
                // switches to stage 1, relabels the button with maxCoins, shows the video icon and
                // hides cancel.
                0 -> if (progress == maxProgress) {
                    stage = 1
                    val tvAction: StrokeTextView? = contentView.findViewById(R.id.tv_action)
                    if (tvAction != null) {
                        tvAction.text = activity.resources.getString(
                            com.dorrofen.shenbi.R.string.floating_box_dialog_get_reward,
                            maxCoins
                        )
                        tvAction.setStrokeColor("#A4482D")
                    }
                    val layAction: ConstraintLayout? = contentView.findViewById(R.id.btn_action)
                    if (layAction != null) {
                        layAction.background = ResourcesCompat.getDrawable(
                            activity.resources,
                            com.dorrofen.shenbi.R.drawable.floating_box_reward_button_yellow,
                            null
                        )
                    }
                    val ivAd: ImageView? = contentView.findViewById(R.id.iv_video_ad)
                    if (ivAd != null) ivAd.visibility = View.VISIBLE
                    val btnCancel: ImageView? = contentView.findViewById(R.id.btn_cancel)
                    if (btnCancel != null) btnCancel.visibility = View.INVISIBLE
                    contentView.postDelayed({ updateRewardButton(this@FloatingBoxDialog) }, 3000)
                    // Clearing every queued message ends the decay chain, so the bar stays full.
                    // It also drops any pending guide-hand message.
                    removeCallbacksAndMessages(null)
                } else if (!rewarding) {
                    rewarding = true
                    AnimationHelper.pressFeedback(
                        contentView.findViewById<ImageView>(
                            R.id.iv_box
                        ), false
                    ) { rewarding = false }
                }
                // The tick reposts itself, forming a loop that runs until the box fills or the
                // dialog is dismissed.
                1 -> sendEmptyMessageDelayed(1, 50)
            }
        }
    }

    override fun getContentLayoutId(): Int =
        com.dorrofen.shenbi.R.layout.floating_box_dialog

    override fun onShow() {
        super.onShow()
        val rotateAnimation = RotateAnimation(
            0F,
            360f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        // A repeat count of -1 spins forever at 6 s per turn with constant speed, until onDismiss
        // clears it.
        rotateAnimation.repeatCount = -1
        rotateAnimation.duration = 6000
        rotateAnimation.interpolator = LinearInterpolator()
        contentView.findViewById<ImageView>(R.id.iv_box_light).startAnimation(rotateAnimation)
    }

    override fun onDismiss() {
        super.onDismiss()
        contentView.findViewById<ImageView>(R.id.iv_box_light).clearAnimation()
        // Stops the decay loop and any pending guide hand so the handler no longer touches this
        // dialog's views.
        handler.removeCallbacksAndMessages(null)
    }

    fun setListener(listener: RewardDialogListener): FloatingBoxDialog {
        this.listener = listener
        return this
    }

    override fun onCreate() {
        super.onCreate()
        // Without a loaded config list, fixed fallback amounts are used.
        val configs = bonusViewModel.universalBonusLiveData.value?.floatingBoxConfigs
        if (configs == null) {
            minCoins = 0x1C
            maxCoins = 0x118
        } else {
            // coerceAtMost keeps the index inside the list once it runs past the end. For example,
            // index 5 with three configs reads configs[2], so the last tier repeats.
            val config =
                configs[CustomizedConfig.FloatingBoxConfig.currentConfigIndex.coerceAtMost(configs.size - 1)]
            minCoins = config.minCoins
            maxCoins = config.maxCoins
        }
        contentView.findViewById<SoundImageView>(R.id.btn_cancel)
            .setOnClickListener { onCancelClick(it) }
        contentView.findViewById<ConstraintLayout>(R.id.btn_action)
            .setOnClickListener { onActionClick(it) }
        contentView.findViewById<StrokeTextView>(R.id.btn_get_reward_directly)
            .setOnClickListener { onDirectRewardClick(it) }
        // When the AB config enables an interstitial for the floating box, the guide hand waits
        // until that ad fails or closes. Otherwise it appears 2 s after creation.
        if ((ABTestManager.getConfigBean(1170) as IdiomConfigBean).insertScreenAd.floatBox) {
            val floatInterval = IdiomAdController.getConfig().gameNextNumber
            IdiomAdController.loadInterstitial(
                fragment.requireActivity(),
                fragment.viewLifecycleOwner,
                floatInterval,
                object : AdCallback {
                    override fun isAvailable(): Boolean =
                        true

                    override fun onLoadResult(success: Boolean) {
                    }

                    override fun onAdLoaded(data: AdData) {
                        // Preloads the next interstitial as soon as this one has loaded.
                        IdiomAdController.preloadInterstitial(fragment.requireActivity(), floatInterval)
                    }

                    override fun onAdFailed(reason: Int) {
                        handler.sendEmptyMessageDelayed(2, 2000)
                        // A preload is retried only for failure reason 3.
                        if (reason == 3) IdiomAdController.preloadInterstitial(
                            fragment.requireActivity(),
                            floatInterval
                        )
                    }
                }, object : AdBean.AdBeanListenerAdapter() {
                    override fun onAdClosed() {
                        handler.sendEmptyMessageDelayed(2, 2000)
                    }
                })
        } else {
            handler.sendEmptyMessageDelayed(2, 2000)
        }
    }

    /**
     * Queued as a JobQueue job keyed by the fragment's simple class name. The parameter shadows
     * the field and carries whichever amount the caller passes: minCoins for a direct claim,
     * maxCoins after the ad.
     */
    private fun requestReward(minCoins: Int, isVideo: Boolean) {
        JobQueue.enqueue(
            JobQueue.Job(fragment.getSimpleClassName(), true)
        { animateCoinReward(minCoins, isVideo) })
    }

    private fun animateCoinReward(minCoins: Int, isVideo: Boolean) {
        // Without a network the claim stops here: a toast, a failure report to the listener, and
        // no coins credited.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            UiUtils.showToast(com.dorrofen.shenbi.R.string.floating_box_get_reward_failed)
            listener?.onRewardFailed(3)
            return
        }
        var isFirstCompleted = false
        var isSecondCompleted = false
        // The coins are credited before any animation. The config index then advances, so the next
        // dialog reads the next tier.
        DailyTaskManager.markFloatBoxObtained()
        optViewModel.operateCashIn("coin", minCoins, "漂浮宝箱奖励")
        CustomizedConfig.FloatingBoxConfig.currentConfigIndex++
        listener?.onRewardSucceeded()
        // Both coin flights start from the box's centre on screen.
        val fromLocation = UiUtils.getWindowCenter(contentView.findViewById(R.id.iv_box))
        // The dialog dismisses only after both flights report their last step, tracked by the two
        // captured local flags. The second flight, toward the regression reward view, runs only
        // for the video claim, while the regression isn't finished and that view still exists.
        // Otherwise it is marked complete at once, so the first flight alone triggers dismiss.
        UiUtils.runOnMain {
            GlobalAnimationLayer.startSpawn(
                0, 12,
                fromLocation[0], fromLocation[1],
                destination[0], destination[1]
            ) { current, total ->
                if (current == total) {
                    isFirstCompleted = true
                    if (isSecondCompleted) {
                        dismiss()
                    }
                }
            }
            val targetLocation = IdiomMainFragment.regressionRewardRef?.get()?.let {
                UiUtils.getWindowCenter(it)
            }
            if (isVideo && !RegressionMgr.getInstance().isFinished() && targetLocation != null) {
                GlobalAnimationLayer.startSpawn(
                    0, 12,
                    fromLocation[0], fromLocation[1],
                    targetLocation[0], targetLocation[1]
                ) { current, total ->
                    if (current == total) {
                        isSecondCompleted = true
                        if (isFirstCompleted) {
                            dismiss()
                        }
                    }
                }
            } else isSecondCompleted = true
        }
    }

    private fun onCancelClick(v: View) {
        // Reports selection 2 to the listener and closes without any reward.
        listener?.onRewardActionSelected(2)
        dismiss()
    }

    private fun onActionClick(v: View) {
        SoundManager.playSounds(intArrayOf(com.dorrofen.shenbi.R.raw.button_clicked))
        // Any tap cancels a pending guide hand and hides one already shown.
        handler.removeMessages(2)
        contentView.findViewById<ImageView>(R.id.iv_guide_hand)?.visibility = View.INVISIBLE
        AnimationHelper.stopShake(contentView.findViewById<ImageView>(R.id.iv_guide_hand))
        if (stage == 0) {
            // In stage 0 each tap posts an increment; the first tap also starts the decay loop.
            handler.sendEmptyMessage(0)
            if (!countingStarted) {
                handler.sendEmptyMessage(1)
                countingStarted = true
            }
        } else {
            // Once the box is full, a tap reports selection 1 and goes to the ad.
            listener?.onRewardActionSelected(1)
            showRewardAd()
        }
    }

    private fun onDirectRewardClick(v: View) {
        // The guard is shared with showRewardAd, so only one of the two claim paths can run.
        if (adRequested) return
        adRequested = true
        listener?.onRewardActionSelected(1)
        Seq103Statistic.uploadData(optionCode = "reward_get_little", entrance = "3")
        requestReward(minCoins, false)
    }

    private fun showRewardAd() {
        // Returns if the fragment has no view, because viewLifecycleOwner, passed just below,
        // throws when there is none.
        if (adRequested || fragment.view == null) return
        adRequested = true
        val floatInterval = IdiomAdController.getConfig().floatInterval
        IdiomAdController.showInterstitial(
            activity,
            fragment.viewLifecycleOwner,
            floatInterval,
            callback = object : DefaultAdCallback() {
                override fun onAdLoaded(data: AdData) {
                    IdiomAdController.preloadInterstitial(activity, floatInterval)
                }

                // Failure reports 2 to the listener and clears adRequested so the player can tap
                // again. The toast and preload happen only for reason 3.
                override fun onAdFailed(reason: Int) {
                    if (reason == 3) {
                        UiUtils.showToast(com.dorrofen.shenbi.R.string.floating_box_get_reward_failed)
                        IdiomAdController.preloadInterstitial(activity, floatInterval)
                    }
                    listener?.onRewardFailed(2)
                    adRequested = false
                }

            },
            listener = object : AdBean.AdBeanListenerAdapter() {
                override fun onAdShowed(bean: AdBean) {
                    Seq103Statistic.reportRewardAdShowValue(
                        bean.adData!!,
                        3
                    )
                }

                // The reward is granted when the ad closes, not on reward verification: maxCoins
                // with isVideo true, which allows the second coin flight.
                override fun onAdClosed() {
                    RegressionMgr.getInstance().checkRegression()
                    requestReward(maxCoins, true)
                }

                override fun onRewardVerify(success: Boolean) {
                }
            })
    }
}
