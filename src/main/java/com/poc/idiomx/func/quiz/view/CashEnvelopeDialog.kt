/*
 * Shows a dialog whose envelope image, when tapped, plays an interstitial ad for adPosition and,
 * after the ad closes, reveals the won cash amount and spawns an animation toward destination.
 * Progress goes to the optional RewardDialogListener: onRewardActionSelected(1) on opening and 2
 * on closing, onRewardFailed(1) when the ad fails and 2 when the network is down after the ad, and
 * onRewardSucceeded before the animation starts. The dialog dismisses itself from the close icon,
 * from the confirm button, or when the spawn animation reports its last step.
 */
package com.poc.idiomx.func.quiz.view

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.cs.bd.ad.manager.extend.AdBean
import com.cs.bd.ad.manager.extend.AdData
import com.poc.idiomx.JobQueue
import com.poc.idiomx.R
import com.poc.idiomx.formatNumber
import com.poc.idiomx.getWindowCenter
import com.poc.idiomx.runOnMain
import com.poc.idiomx.showToast
import com.poc.idiomx.ad.DefaultAdCallback
import com.poc.idiomx.ad.IdiomAdController
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.func.main.RegressionMgr
import com.poc.idiomx.viewmodel.UserViewModel
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.stats.Seq103Statistic
import com.poc.idiomx.util.NetworkUtils
import com.poc.idiomx.view.GlobalAnimationLayer
import com.poc.idiomx.view.SoundImageView
import com.poc.idiomx.view.StrokeTextView

/**
 * destination must hold at least two entries, because indexes 0 and 1 are read as the animation's
 * end point. type selects the statistics value sent when the ad shows: 8 for 0 and 11 for anything
 * else.
 */
class CashEnvelopeDialog(
    activity: FragmentActivity,
    tag: String,
    private val destination: IntArray,
    private val cashValue: Int,
    private val adPosition: Int,
    val type: Int
) : BaseDialog<CashEnvelopeDialog>(activity, tag) {
    /**
     * Optional. Every callback uses a safe call, so with no listener set the dialog still runs but
     * reports nothing.
     */
    private var listener: RewardDialogListener? = null

    /**
     * Returns this so it can be chained after construction, before the dialog is shown.
     */
    fun setListener(listener: RewardDialogListener): CashEnvelopeDialog {
        this.listener = listener
        return this
    }

    override fun getContentLayoutId(): Int = com.dorrofen.shenbi.R.layout.quiz_earn_cash_dialog

    @Suppress("SetTextI18n")
    override fun onCreate() {
        super.onCreate()
        updateDismissOnTouch(false)
        contentView.findViewById<SoundImageView>(R.id.iv_close).setOnClickListener {
            listener?.onRewardActionSelected(2)
            dismiss()
        }
        // Dismisses without notifying the listener, unlike the close icon above.
        contentView.findViewById<StrokeTextView>(R.id.btn_confirm).setOnClickListener { this.dismiss() }
        contentView.findViewById<ImageView>(R.id.iv_bg_red_envelopes_unreceived).setOnClickListener {
            listener?.onRewardActionSelected(1)
            IdiomAdController.showInterstitial(
                activity, activity as FragmentActivity, adPosition,
                callback = object : DefaultAdCallback() {
                    // Requests another preload for the same adPosition once this ad has loaded.
                    override fun onAdLoaded(adData: AdData) {
                        IdiomAdController.preloadInterstitial(activity, adPosition)
                    }

                    override fun onAdFailed(errorCode: Int) {
                        showToast(com.dorrofen.shenbi.R.string.envelope_opened_failed)
                        // Only error code 3 triggers a new preload. For other codes the toast and
                        // the failure report still happen, but nothing is requested again.
                        if (errorCode == 3) {
                            IdiomAdController.preloadInterstitial(activity, adPosition)
                        }
                        listener?.onRewardFailed(1)
                    }
                },
                listener = object : AdBean.AdBeanListenerAdapter() {
                    override fun onAdShowed(adBean: AdBean) {
                        // reportRewardAdShowValue receives 8 or 11 depending on type. adData!!
                        // throws if the shown AdBean carries no ad data.
                        Seq103Statistic.reportRewardAdShowValue(
                            adBean.adData!!, if (type == 0) 8 else 11
                        )
                    }

                    override fun onRewardVerify(rewardVerify: Boolean) {
                    }

                    override fun onAdClosed() {
                        // Runs on every close, before the network check, so it also runs when the
                        // reward then fails.
                        RegressionMgr.getInstance().checkRegression()
                        // The UI changes are not made here directly. They are handed to JobQueue
                        // as a job carrying this dialog's tag and true.
                        JobQueue.enqueue(JobQueue.Job(tag, true) {
                            // The network is checked after the ad, not before. With no connection
                            // the envelope stays closed and the dialog stays open behind a toast.
                            if (NetworkUtils.isNetworkAvailable(activity)) {
                                contentView.findViewById<ConstraintLayout>(R.id.cl_red_envelopes_reward).visibility = View.GONE
                                contentView.findViewById<View>(R.id.envelope_opened_layout).visibility = View.VISIBLE

                                val cashCountView: StrokeTextView = contentView.findViewById(R.id.tv_cash_count)
                                cashCountView.text = "+${cashValue.formatNumber()}"

                                // Remaining gap to 10000 is 10000 minus the current "cash" balance
                                // minus this reward. For example, a balance of 9000 with a
                                // cashValue of 300 gives 700, which is shown in the tip, while a
                                // balance of 9800 gives -100 and hides it.
                                val cashDiffer = 10000 - AppViewModelProvider.getInstance()
                                    .get(UserViewModel::class.java).getCoinCount("cash") - cashValue
                                if (cashDiffer > 0) {
                                    contentView.findViewById<StrokeTextView>(R.id.tv_mission_tips).visibility = View.VISIBLE
                                    contentView.findViewById<StrokeTextView>(R.id.tv_mission_tips).text =
                                        activity.getString(com.dorrofen.shenbi.R.string.cash_envelope_tips, cashDiffer.formatNumber())
                                } else {
                                    // INVISIBLE rather than GONE keeps the tip's space, so the
                                    // layout does not shift.
                                    contentView.findViewById<StrokeTextView>(R.id.tv_mission_tips).visibility = View.INVISIBLE
                                }

                                // The listener hears of success before the animation starts, so it
                                // cannot assume the dialog has already closed.
                                listener?.onRewardSucceeded()
                                runOnMain {
                                    val cashView: StrokeTextView = contentView.findViewById(R.id.tv_cash_count)
                                    val center = cashView.getWindowCenter()
                                    // The first two entries of the centre array and of destination
                                    // are passed as the start and end pairs, and 1 and 12 are
                                    // passed as given. Dismissal waits for the final step, when
                                    // current equals total.
                                    GlobalAnimationLayer.startSpawn(
                                        1,
                                        12, center[0], center[1],
                                        destination[0], destination[1]
                                    ) { current, total ->
                                        if (current == total) {
                                            dismiss()
                                        }
                                    }
                                }
                            } else {
                                showToast(com.dorrofen.shenbi.R.string.envelope_opened_failed)
                                listener?.onRewardFailed(2)
                            }
                        })
                    }
                }
            )
        }
    }
}
