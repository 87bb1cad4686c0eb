/*
 * Shows a person level-up popup whose confirm button trades a rewarded ad for the mission's coin
 * reward. onCreate fills the before and after level labels and the PersonMgr icons and wires
 * confirm and cancel. Confirm runs requestRewardAd, whose callbacks end either in a coin-flight
 * animation that dismisses the dialog or in handleEarnFailure. Apart from the ad-show report, no
 * statistics are uploaded here, and listener calls go through JobQueue jobs.
 */
package com.poc.idiomx.func.quiz.view

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cs.bd.ad.manager.extend.AdBean
import com.cs.bd.ad.manager.extend.AdData
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.JobQueue
import com.poc.idiomx.JobQueue.Job
import com.poc.idiomx.R
import com.poc.idiomx.UiUtils
import com.poc.idiomx.ad.DefaultAdCallback
import com.poc.idiomx.ad.IdiomAdController
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.func.main.PersonMgr
import com.poc.idiomx.func.main.RegressionMgr
import com.poc.idiomx.net.bean.IdiomMissionConfig
import com.poc.idiomx.stats.Seq103Statistic
import com.poc.idiomx.util.NetworkUtils
import com.poc.idiomx.view.GlobalAnimationLayer
import com.poc.idiomx.view.StrokeTextView

/**
 * view is the icon the reward coins fly toward, and adPosition picks the slot for both loading and
 * showing.
 */
class PersonLevelUpRewardDialog(
    private val fragment: BaseFragment,
    private val view: ImageView,
    private val rewardMission: IdiomMissionConfig,
    private val adPosition: Int
) : BaseDialog<PersonLevelUpRewardDialog>(fragment.requireActivity(), fragment.getSimpleClassName()) {

    /**
     * Optional; each call on it goes through a null-safe access.
     */
    private var listener: RewardDialogListener? = null

    override fun getContentLayoutId(): Int =
        R.layout.quiz_person_level_up_reward_dialog

    private fun requestRewardAd() {
        // Action 1 is reported before the load starts.
        listener?.onRewardActionSelected(1)
        IdiomAdController.loadAd(
            activity,
            fragment.viewLifecycleOwner,
            adPosition,
            adCallback = object : DefaultAdCallback() {
                override fun onAdLoaded(adData: AdData) {
                    IdiomAdController.showAd(
                        activity,
                        adPosition
                    )
                }

                override fun onAdFailed(errorCode: Int) {
                    // For error code 3 the ad is still shown, but handleEarnFailure(1) runs for
                    // every error code.
                    if (errorCode == 3) {
                        IdiomAdController.showAd(
                            activity,
                            adPosition
                        )
                    }
                    handleEarnFailure(1)
                }
            },
            adListener = object : AdBean.AdBeanListenerAdapter() {

                override fun onAdShowed(adBean: AdBean) {
                    // Reports the shown ad's data with the fixed value 12.
                    Seq103Statistic.reportRewardAdShowValue(
                        adBean.adData!!,
                        12
                    )
                }

                override fun onAdClosed() {
                    RegressionMgr.getInstance().checkRegression()
                    // The reward is granted only in this queued job, and only if the network is
                    // reachable when the job runs; otherwise reason 2 goes to handleEarnFailure.
                    val job = Job(fragment.getSimpleClassName(), true) {
                        if (NetworkUtils.isNetworkAvailable(activity)) {
                            listener?.onRewardSucceeded()
                            val iconCenter = UiUtils.getWindowCenter(view)
                            val contentCenter = UiUtils.getWindowCenter(contentView)
                            // Coin type cash gives animation type 1; anything else gives 0.
                            val rewardType =
                                if (rewardMission.coinType == "cash") 1 else 0
                            // Twelve items fly from the dialog's center to the icon's center.
                            // Dismissal happens only here, when the callback's two counts match.
                            GlobalAnimationLayer.startSpawn(
                                rewardType,
                                12,
                                contentCenter[0],
                                contentCenter[1],
                                iconCenter[0],
                                iconCenter[1]
                            ) { spawnCount, recyclerCount ->
                                if (spawnCount == recyclerCount){
                                    dismiss()
                                }
                            }
                        } else {
                            handleEarnFailure(2)
                        }
                    }
                    JobQueue.enqueue(job)
                }

                override fun onRewardVerify(valid: Boolean) {

                }
            }
        )
    }

    /**
     * Queues the failure toast and onRewardFailed(reason) without dismissing. Reason 1 is an ad
     * load failure, and reason 2 is a missing network after the ad closed.
     */
    private fun handleEarnFailure(reason: Int) {
        val job = Job(fragment.getSimpleClassName(), true) {
            UiUtils.showToast(R.string.level_up_reward_earn_failed)
            listener?.onRewardFailed(reason)
        }
        JobQueue.enqueue(job)
    }

    fun setListener(l: RewardDialogListener): PersonLevelUpRewardDialog {
        listener = l
        return this
    }

    override fun onCreate() {
        super.onCreate()
        // personLevel is the level reached: personLevel 3 shows 2 and 3, and personLevel 1 shows 0
        // and 1.
        val afterLevel = rewardMission.personLevel
        val beforeLevel = afterLevel - 1
        val stvBeforeLevel = contentView.findViewById<StrokeTextView>(R.id.stv_person_before_level)
        stvBeforeLevel.text = "${fragment.getString(R.string.level_unit)}$beforeLevel"
        val stvAfterLevel = contentView.findViewById<StrokeTextView>(R.id.stv_person_after_level)
        stvAfterLevel.text = "${fragment.getString(R.string.level_unit)}$afterLevel"

        val personMgr = PersonMgr
        contentView.findViewById<ImageView>(R.id.iv_person_before).setImageResource(
            personMgr.getIconDrawable(beforeLevel)
        )
        contentView.findViewById<ImageView>(R.id.iv_person_after).setImageResource(
            personMgr.getIconDrawable(afterLevel)
        )

        val stvConfirm = contentView.findViewById<StrokeTextView>(R.id.stv_confirm)
        stvConfirm.text =
            fragment.getString(R.string.floating_box_dialog_get_reward, rewardMission.rewardCoin)
        contentView.findViewById<ConstraintLayout>(R.id.btn_confirm).setOnClickListener {
            requestRewardAd()
        }
        contentView.findViewById<StrokeTextView>(R.id.btn_cancel).setOnClickListener {
            // Action 2 marks cancel, and the dialog closes without an ad.
            listener?.onRewardActionSelected(2)
            dismiss()
        }
    }
}
