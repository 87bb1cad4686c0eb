/*
 * Shows a limited-time red envelope with the current and next claim slot for timeSlot. Tapping the
 * envelope runs canClaimCheck, fires onClaimSuccess and plays an interstitial ad. When the ad
 * closes, cashInfo claims the reward. On success the reward panel replaces the unreceived one,
 * cash coins fly to destination and, if the regression widget is active, a second flight goes
 * there; onFinishCallback fires after both. Callers wire cashInfo and the hooks through public
 * vars after construction. Failures are reported under reward_get_fail with a reason code in obj.
 */
package com.poc.idiomx.func.main.reward

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.cs.bd.ad.manager.extend.AdBean
import com.cs.bd.ad.manager.extend.AdBean.AdBeanListenerAdapter
import com.cs.bd.ad.manager.extend.AdData
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.JobQueue
import com.poc.idiomx.R
import com.poc.idiomx.UiUtils
import com.poc.idiomx.ad.DefaultAdCallback
import com.poc.idiomx.ad.IdiomAdController
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.func.main.IdiomMainFragment
import com.poc.idiomx.func.main.RegressionMgr
import com.poc.idiomx.game.TimeLimitState
import com.poc.idiomx.stats.Seq103Statistic
import com.poc.idiomx.view.GlobalAnimationLayer
import com.poc.idiomx.view.StrokeTextView
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.UserViewModel

class RedEnvelopeDialog(
    private val fragment: BaseFragment,
    private val destination: IntArray,
    private val timeSlot: Int
) : BaseDialog<RedEnvelopeDialog>(
    fragment.requireActivity(),
    TAG
) {

    /**
     * When null, requestRewardFlow does nothing: no claim, no statistics, no toast, and the dialog
     * stays open.
     */
    var cashInfo: TimeLimitState? = null

    /**
     * Null means no check; a false result reports reason 4 without a toast and stops before
     * onClaimSuccess or the ad.
     */
    var canClaimCheck : (()->Boolean)? = null
    /**
     * Unlike the new user dialog, this one does not dismiss itself after the flights, so closing
     * afterwards is left to this callback's owner.
     */
    var onFinishCallback: (() -> Unit)? = null  // Callback when animation finishes
    override fun getContentLayoutId(): Int =
        com.dorrofen.shenbi.R.layout.dlg_limited_time_red_envelopes

    /**
     * Invoked before the ad is loaded, so it runs even when the ad or the later claim fails.
     */
    var onClaimSuccess: (() -> Unit)? = null

    init {
        // Outside taps do not close the dialog; the close and confirm buttons and the fragment
        // check do.
        updateDismissOnTouch(false)

        // Setup time slot display
        setupTimeSlots()

        // Setup button listeners
        this.contentView.findViewById<View>(R.id.iv_close)
            .setOnClickListener { view -> onCloseClicked(view) }
        contentView.findViewById<View>(R.id.btn_confirm)
            .setOnClickListener { view -> onConfirmClicked(view) }
        contentView.findViewById<View>(R.id.iv_bg_red_envelopes_unreceived)
            .setOnClickListener { view -> onUnreceivedClicked(view) }
    }

    private fun requestRewardFlow() {
        // Request reward
        cashInfo?.claimReward { isCrystal, count ->
            if (isCrystal) {
                // Update statistics
                Seq103Statistic.uploadData(optionCode = "reward_get_success", entrance = "1")

                // Flags to track when both animations complete
                var animation1Complete = false
                // Both flags live in the claim callback and are shared by the local startAnimation
                // and both spawn callbacks; onFinishCallback fires from whichever flight ends
                // second.
                var animation2Complete = false


                fun startAnimation(reward : Int) {

                    // The cash count is read when the job runs, not when the claim callback fires.
                    val num =
                        AppViewModelProvider.getInstance().get(UserViewModel::class.java).getCoinCount(
                            "cash"
                        )

                    contentView.findViewById<ConstraintLayout>(R.id.cl_unreceiver).visibility = View.GONE
                    contentView.findViewById<View>(R.id.cl_red_envelopes_reward).visibility = View.VISIBLE

                    val earnCrystal = contentView
                        .findViewById<StrokeTextView>(R.id.tv_cash_count)

                    earnCrystal.text = "+" + UiUtils.formatInteger(reward)

                    // Example: with num = 2500 the tip shows 7500 formatted by formatInteger; with
                    // num of 10000 or more it becomes INVISIBLE, which keeps its space in the
                    // layout.
                    if (10000 - num > 0) {
                        contentView.findViewById<StrokeTextView>(R.id.tv_mission_tips).visibility = View.VISIBLE
                        contentView.findViewById<StrokeTextView>(R.id.tv_mission_tips).text = activity.getString(com.dorrofen.shenbi.R.string.cash_envelope_tips, UiUtils.formatInteger(10000 - num))
                    } else {
                        contentView.findViewById<StrokeTextView>(R.id.tv_mission_tips).visibility = View.INVISIBLE
                    }

                    // Coins start from the centre of the reward amount text.
                    val popCenter = UiUtils.getWindowCenter(earnCrystal)

                    // The finish callback runs only once both animations are done
                    GlobalAnimationLayer.startSpawn(
                        coinType = 1,
                        count = 12,
                        startX = popCenter[0],
                        startY = popCenter[1],
                        endX = destination[0],
                        endY = destination[1],
                        callback = { finished, total ->
                            if (finished == total) {
                                animation1Complete = true
                                if (animation2Complete) {
                                    onFinishCallback?.invoke()
                                }
                            }
                        }
                    )

                    // Second animation flies to the regression reward widget, if shown
                    val center = IdiomMainFragment.regressionRewardRef?.get()?.let { UiUtils.getWindowCenter(it) }
                    if (!(RegressionMgr.getInstance().isFinished()) && center != null) {
                        GlobalAnimationLayer.startSpawn(
                            coinType = 0,
                            count = 12,
                            startX = popCenter[0],
                            startY = popCenter[1],
                            endX = center[0],
                            endY = center[1],
                            callback = { finished, total ->
                                if (finished == total) {
                                    animation2Complete = true
                                    if (animation1Complete) {
                                        onFinishCallback?.invoke()
                                    }
                                }
                            }
                        )
                        // Returning keeps the second flag false until the regression flight
                        // completes.
                        return
                    }
                    // With no regression flight the first flight alone triggers onFinishCallback
                    // when its last coin lands.
                    animation2Complete = true
                }

                // The flight is queued on JobQueue under the fragment's simple class name instead
                // of starting inside the claim callback.
                JobQueue.enqueue(JobQueue.Job(fragment.getSimpleClassName(), true) {
                    startAnimation(count)
                })


            } else {
                // Reward failed - log and fallback to toast

                handleRewardFail(fragment, GET_FAIL_REASON_1)
            }
        }
    }

    private fun setupTimeSlots() {
        // Example: timeSlot 12 shows "12:00-14:00" now and "18:00-20:00" next; any value other
        // than 7, 12 or 18 falls to the 22:00 slot, whose next slot is 07:00.
        val slots = when (timeSlot) {
            7 -> Pair("07:00-09:00", "12:00-14:00")
            12 -> Pair("12:00-14:00", "18:00-20:00")
            18 -> Pair("18:00-20:00", "22:00-24:00")
            else -> Pair("22:00-24:00", "07:00-09:00")
        }

        contentView.findViewById<StrokeTextView>(R.id.stv_obtain_time).text = fragment.getString(
            com.dorrofen.shenbi.R.string.limited_time_red_envelope_desc,
            slots.first
        )
        contentView.findViewById<StrokeTextView>(R.id.stv_next_obtain_time).text = fragment.getString(
            com.dorrofen.shenbi.R.string.limited_time_red_envelope_next_desc,
            slots.second
        )
    }

    /**
     * Reports a failed reward and optionally shows a toast
     */
    private fun handleRewardFail(
        parent: BaseFragment,
        errCode: String,
        toast: Boolean = true
    ) {
        // Here the reason goes into obj with entrance fixed at "1", unlike the new user dialog,
        // which puts its code in entrance.
        Seq103Statistic.uploadData(obj = errCode, optionCode = "reward_get_fail", entrance = "1")
        // The toast is skipped only for the canClaimCheck refusal, which passes false.
        if (!toast) {
            return
        }
        JobQueue.enqueue(JobQueue.Job(parent.getSimpleClassName(), true) {
            showOpenFailedToast()
        })
    }

    private fun showOpenFailedToast() {
        UiUtils.showToast(com.dorrofen.shenbi.R.string.envelope_opened_failed)
    }

    private fun onCloseClicked(v: View) {
        // Obj "2" marks the close button and "1" the envelope tap, under the same option code.
        Seq103Statistic.uploadData(obj = "2", optionCode = "reward_get_click", entrance = "1")
        dismiss()
    }

    private fun onConfirmClicked(v: View) {
        // Confirm closes the dialog without reporting anything.
        dismiss()
    }

    private fun onUnreceivedClicked(v: View) {
        // If the fragment has lost its view or activity, the dialog closes before any statistics,
        // check or ad.
        if (fragment.view == null || fragment.activity == null) {
            dismiss()
            return
        }

        Seq103Statistic.uploadData(obj = "1", optionCode = "reward_get_click", entrance = "1")

        if (canClaimCheck != null && !(canClaimCheck!!())) {
            handleRewardFail(fragment, GET_FAIL_REASON_4, false)
            return
        }

        // The hook and the success toast come before the ad, so they are shown even if the claim
        // that follows fails.
        onClaimSuccess?.invoke()
        UiUtils.showToast(com.dorrofen.shenbi.R.string.limited_time_obtain_reward)

        // The same position id is used to load the ad and to preload the next one.
        val posId = IdiomAdController.getConfig().floatInterval
        IdiomAdController.loadInterstitial(
            activity, fragment.viewLifecycleOwner, posId, callback = object :
                DefaultAdCallback() {
                override fun onAdLoaded(adData: AdData) {
                    // Preloads the next interstitial as soon as this one has loaded.
                    IdiomAdController.preloadInterstitial(activity, posId)
                }

                override fun onAdFailed(adErrorCode: Int) {
                    handleRewardFail(fragment, GET_FAIL_REASON_2)
                    // Every failure reports reason 2 with a toast, but only error code 3 also
                    // triggers a preload.
                    if (adErrorCode == 3) {
                        IdiomAdController.preloadInterstitial(activity, posId)
                    }
                }

            }, listener = object : AdBeanListenerAdapter() {
                override fun onAdShowed(adBean: AdBean) {

                    // Reports the shown ad with value 1, whereas the new user dialog passes 4.
                    Seq103Statistic.reportRewardAdShowValue(adBean.adData!!, 1)

                }

                // The claim starts only after the ad closes, so a failed ad never reaches
                // requestRewardFlow.
                override fun onAdClosed() {
                    RegressionMgr.getInstance().checkRegression()
                    // Show flying animation after ad closes
                    requestRewardFlow()
                }

                // The verify result is ignored; closing the ad alone leads to the claim.
                override fun onRewardVerify(isVerify: Boolean) {

                }
            }
        )
    }


    companion object {

        /**
         * Passed to BaseDialog as this dialog's tag.
         */
        const val TAG = "LimitedTimeRedEnvelopesDlg"
        /**
         * Reported as obj: 1 means the claim failed, 2 means the ad failed, and 4 means
         * canClaimCheck refused.
         */
        private const val GET_FAIL_REASON_1 = "1"
        private const val GET_FAIL_REASON_2 = "2"
        private const val GET_FAIL_REASON_4 = "4"
    }
}
