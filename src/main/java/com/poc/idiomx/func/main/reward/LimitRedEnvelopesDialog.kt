/*
 * Offers a limited red envelope. Tapping it shows an interstitial ad; once the ad closes, the
 * dialog claims the "limited_zs" bonus game reward, switches to the reward view and flies coins
 * from the amount label to points on screen. Control passes from the ad callbacks to the claim
 * callback and then to a queued UI job; UI work goes through JobQueue, keyed by the fragment's
 * class name. openAction fires on the envelope tap, and finishAction fires after every coin
 * animation that was started has ended. Both failure paths log a tracking event and queue a toast.
 */
package com.poc.idiomx.func.main.reward

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.dorrofen.shenbi.R
import com.cs.bd.ad.manager.extend.AdBean
import com.cs.bd.ad.manager.extend.AdData
import com.poc.idiomx.R.id
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.JobQueue
import com.poc.idiomx.UiUtils
import com.poc.idiomx.ad.DefaultAdCallback
import com.poc.idiomx.ad.IdiomAdController
import com.poc.idiomx.adsdk.ThinkingTracker
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.func.main.IdiomMainFragment
import com.poc.idiomx.func.main.RegressionMgr
import com.poc.idiomx.mission.BonusMissionManager
import com.poc.idiomx.stats.Seq103Statistic
import com.poc.idiomx.view.GlobalAnimationLayer
import com.poc.idiomx.view.SoundImageView
import com.poc.idiomx.view.StrokeTextView
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.UserViewModel

import org.json.JSONObject

/**
 * destination holds the window x and y that the first coin animation flies to.
 */
class LimitRedEnvelopesDialog(private val fragment: BaseFragment, private val destination: IntArray) :
    BaseDialog<LimitRedEnvelopesDialog>(fragment.requireActivity(), "LimitRedEnvelopesDlg") {

    var openAction: (() -> Unit)? = null
    var finishAction: (() -> Unit)? = null

    init {
        // Touching the dialog does not close it; it closes through the close or confirm button, or
        // when the fragment is gone.
        updateDismissOnTouch(false)
        contentView.apply {
            findViewById<SoundImageView>(R.id.iv_close).setOnClickListener {
                Seq103Statistic.uploadData(entrance = "2", optionCode = "reward_get_click", tabCategory = "2")
                dismiss()
            }
            findViewById<StrokeTextView>(R.id.btn_confirm).setOnClickListener { dismiss() }
            findViewById<SoundImageView>(R.id.iv_bg_red_envelopes_unreceived).setOnClickListener {
                // Without a live view the fragment has no viewLifecycleOwner to hand to the ad
                // call, so the dialog only closes.
                if (fragment.view == null || fragment.activity == null) {
                    dismiss()
                    return@setOnClickListener
                }
                Seq103Statistic.uploadData(entrance = "1", optionCode = "reward_get_click", tabCategory = "2")
                openAction?.invoke()
                // This id is used both to show the ad and for the preloads in the callbacks below,
                // so a later open can find an ad ready.
                val pid = IdiomAdController.getConfig().getRewardAdId()

                IdiomAdController.showInterstitial(activity, fragment.viewLifecycleOwner,  pid, callback = object : DefaultAdCallback() {

                    override fun onAdLoaded(adData: AdData) {
                        IdiomAdController.preloadInterstitial(activity, pid)
                    }

                    override fun onAdFailed(errorCode: Int) {
                        // Reason "2" marks an ad failure; playRedEnvelopeReward uses "1" for a
                        // failed claim.
                        logRewardFailure(fragment, "2")
                        if (errorCode == 3) {
                            IdiomAdController.preloadInterstitial(activity, pid)
                        }
                    }
                }, listener = object : AdBean.AdBeanListenerAdapter() {
                    override fun onAdShowed(adBean: AdBean ) {
                        Seq103Statistic.reportRewardAdShowValue(adBean.adData!!, 2)
                    }

                    // The reward is claimed only after the ad has closed, following the regression
                    // check.
                    override fun onAdClosed() {
                        RegressionMgr.getInstance().checkRegression()
                        playRedEnvelopeReward()
                    }

                    override fun onRewardVerify(verify: Boolean) {

                    }
                } )
            }
        }
    }

    override fun getContentLayoutId(): Int = R.layout.dlg_limit_red_envelopes

    /**
     * Tracks a "homepage_click" event carrying the failure reason, then queues the failure toast
     * on JobQueue under the fragment's class name.
     */
    private fun logRewardFailure(fragment: BaseFragment, reason: String) {
        val args = JSONObject()
        args.put("reward_fail_reason", reason)
        args.put("reward_get_fail", "2")
        ThinkingTracker.trackEvent("homepage_click", args)
        JobQueue.enqueue(JobQueue.Job(fragment.getSimpleClassName(), true) { showOpenFailedToast() })
    }

    private fun playRedEnvelopeReward() {
        // Does nothing when no game is registered under "limited_zs".
        val game = BonusMissionManager.getGame("limited_zs") ?: return
        game.claimReward { success, reward ->
            if (!success) {
                logRewardFailure(fragment, "1")
                return@claimReward
            }
            Seq103Statistic.uploadData(optionCode = "reward_get_success", tabCategory = "2")
            // These two flags let finishAction run once, after whichever of the two coin
            // animations ends last.
            var isPlay1Complete = false
            var isPlay2Complete = false
            JobQueue.enqueue(JobQueue.Job(fragment.getSimpleClassName(), true) {
                // The cash balance is read when the queued job runs, not when the claim callback
                // fires.
                val oldCoins = AppViewModelProvider.getInstance().get(UserViewModel::class.java).getCoinCount("cash")
                contentView.findViewById<ConstraintLayout>(id.cl_unreceiver).visibility = View.GONE
                contentView.findViewById<View>(id.cl_red_envelopes_reward).visibility = View.VISIBLE
                contentView.findViewById<StrokeTextView>(id.tv_cash_count).text =
                    "+${UiUtils.formatTenThousandths(reward)}"

                // Remaining cash up to 10000: with a balance of 2500 the tip shows the formatted
                // 7500, while a balance of 10000 or more hides the tip.
                val rewardCashRemain = 10000 - oldCoins
                if (rewardCashRemain > 0) {
                    contentView.findViewById<StrokeTextView>(id.tv_mission_tips).visibility = View.VISIBLE
                    contentView.findViewById<StrokeTextView>(id.tv_mission_tips).text =
                        activity.getString(R.string.cash_envelope_tips, UiUtils.formatTenThousandths(rewardCashRemain))
                } else {
                    //保持位置不变
                    contentView.findViewById<StrokeTextView>(id.tv_mission_tips).visibility = View.INVISIBLE
                 }
                val startRow = contentView.findViewById<StrokeTextView>(id.tv_cash_count)
                val startRowWindowCenter = UiUtils.getWindowCenter(startRow)
                // The first animation flies to destination; its callback sets its flag only when
                // spawnCount reaches spawnTotal, that is, on the last spawn.
                GlobalAnimationLayer.startSpawn(
                    1, 12, startRowWindowCenter[0], startRowWindowCenter[1],
                    destination[0], destination[1]
                ) { spawnCount, spawnTotal ->
                    if (spawnCount == spawnTotal) {
                        isPlay1Complete = true
                        if (isPlay2Complete) {
                            finishAction?.invoke()
                        }
                    }
                }
                // The second target comes from a weak reference to the main fragment's regression
                // reward view; it is used only while the regression is unfinished and that view
                // still exists.
                val regCpt = IdiomMainFragment.regressionRewardRef?.get()
                val endCoordinate = regCpt?.let { UiUtils.getWindowCenter(it) }
                if (!RegressionMgr.getInstance().isFinished() && endCoordinate != null) {
                    GlobalAnimationLayer.startSpawn(
                        0, 12, startRowWindowCenter[0], startRowWindowCenter[1],
                        endCoordinate[0], endCoordinate[1]
                    ) { spawnCount, spawnTotal ->
                        if (spawnCount == spawnTotal) {
                            isPlay2Complete = true
                            if (isPlay1Complete) {
                                finishAction?.invoke()
                            }
                        }
                    }
                } else {
                    // With no second animation its flag is set at once, so finishAction runs when
                    // the first animation finishes.
                    isPlay2Complete = true
                }
            })
        }
    }

    private fun showOpenFailedToast() {
        UiUtils.showToast(R.string.envelope_opened_failed)
    }


}
