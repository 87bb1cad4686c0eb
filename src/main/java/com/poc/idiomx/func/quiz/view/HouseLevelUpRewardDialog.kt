/*
 * Shows a house level-up popup whose confirm button trades a rewarded ad for the mission's coin
 * reward. onCreate fills the before and after level labels and icons and wires the confirm and
 * cancel buttons. Confirm runs requestRewardAd, whose ad callbacks end either in a coin-flight
 * animation that dismisses the dialog or in handleEarnFailure. Listener calls and the failure
 * toast run as jobs on JobQueue, and each step uploads a house_popup statistic.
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
import com.poc.idiomx.func.main.HouseGoldManager
import com.poc.idiomx.func.main.RegressionMgr
import com.poc.idiomx.net.bean.IdiomMissionConfig
import com.poc.idiomx.stats.Seq103Statistic
import com.poc.idiomx.util.NetworkUtils
import com.poc.idiomx.view.GlobalAnimationLayer
import com.poc.idiomx.view.StrokeTextView

/**
 * view is the icon the reward coins fly toward, and adPosition picks the slot used both to load
 * and to show the ad.
 */
class HouseLevelUpRewardDialog(
    private val fragment: BaseFragment,
    private val view: ImageView,
    private val rewardMission: IdiomMissionConfig,
    private val adPosition: Int
) : BaseDialog<HouseLevelUpRewardDialog>(fragment.requireActivity(), fragment.getSimpleClassName()) {

    /**
     * Set through setListener; every call on it is null-safe, so no listener is required.
     */
    private var listener: RewardDialogListener? = null

    override fun getContentLayoutId(): Int =
        R.layout.house_level_up_reward_dialog

    /**
     * Reports action 1 before loading, then shows the ad from onAdLoaded; the load is tied to the
     * fragment's view lifecycle.
     */
    private fun requestRewardAd() {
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
                    // On error code 3 the ad is still shown, and the failure path below runs for
                    // every error code.
                    if (errorCode == 3) {
                        IdiomAdController.showAd(
                            activity,
                            adPosition
                        )
                    }
                    // Reason 1 means the ad load reported failure.
                    handleEarnFailure(1)
                }
            },
            adListener = object : AdBean.AdBeanListenerAdapter() {

                override fun onAdShowed(adBean: AdBean) {
                    Seq103Statistic.reportRewardAdShowValue(
                        adBean.adData!!,
                        16
                    )
                }

                override fun onAdClosed() {
                    RegressionMgr.getInstance().checkRegression()
                    // The reward is granted only inside this queued job, and only if the network
                    // is reachable when the job runs; otherwise failure reason 2 is reported.
                    val job = Job(fragment.getSimpleClassName(), true) {
                        if (NetworkUtils.isNetworkAvailable(activity)) {
                            listener?.onRewardSucceeded()
                            Seq103Statistic.uploadData(
                                optionCode = "house_popup_result",
                                tabCategory = "1"
                            )
                            val iconCenter = UiUtils.getWindowCenter(view)
                            val contentCenter = UiUtils.getWindowCenter(contentView)
                            // Coin type cash gives animation type 1; anything else gives 0.
                            val rewardType =
                                if (rewardMission.coinType == "cash") 1 else 0
                            // Twelve items fly from the dialog's center to the icon's center. The
                            // dialog is dismissed only from this callback, once the two counts it
                            // reports are equal.
                            GlobalAnimationLayer.startSpawn(
                                rewardType,
                                12,
                                contentCenter[0],
                                contentCenter[1],
                                iconCenter[0],
                                iconCenter[1]
                            ) { spawnCount, recyclerCount ->
                                if (spawnCount == recyclerCount) {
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
     * Uploads result category 2 at once, then queues the toast and onRewardFailed. The dialog is
     * not dismissed, so its confirm and cancel buttons stay active.
     */
    private fun handleEarnFailure(reason: Int) {
        Seq103Statistic.uploadData(
            optionCode = "house_popup_result",
            tabCategory = "2"
        )
        val job = Job(fragment.getSimpleClassName(), true) {
            UiUtils.showToast(R.string.level_up_reward_earn_failed)
            listener?.onRewardFailed(reason)
        }
        JobQueue.enqueue(job)
    }

    fun setListener(l: RewardDialogListener): HouseLevelUpRewardDialog{
        listener = l
        return this
    }

    override fun onCreate() {
        super.onCreate()
        // The mission's level is the one reached and the previous level is one less: buildingLevel
        // 5 shows 4 and 5, and buildingLevel 1 shows 0 and 1.
        val afterLevel = rewardMission.buildingLevel
        val beforeLevel = afterLevel - 1
        val stvBeforeLevel = contentView.findViewById<StrokeTextView>(R.id.stv_house_before_level)
        stvBeforeLevel.text = "${fragment.getString(R.string.level_unit)}$beforeLevel"
        val stvAfterLevel = contentView.findViewById<StrokeTextView>(R.id.stv_house_after_level)
        stvAfterLevel.text = "${fragment.getString(R.string.level_unit)}$afterLevel"

        contentView.findViewById<ImageView>(R.id.iv_house_before).setImageResource(
            HouseGoldManager.getHouseIcon(beforeLevel, false)
        )
        contentView.findViewById<ImageView>(R.id.iv_house_after).setImageResource(
            HouseGoldManager.getHouseIcon(afterLevel, true)
        )

        val stvConfirm = contentView.findViewById<StrokeTextView>(R.id.stv_confirm)
        stvConfirm.text =
            fragment.getString(R.string.floating_box_dialog_get_reward, rewardMission.rewardCoin)
        // Logs click category 1 and starts the ad flow without closing the dialog.
        contentView.findViewById<ConstraintLayout>(R.id.btn_confirm).setOnClickListener {
            Seq103Statistic.uploadData(
                optionCode = "house_popup_click",
                tabCategory = "1"
            )
            requestRewardAd()
        }
        // Logs click category 2, reports action 2 and closes with no ad or reward.
        contentView.findViewById<StrokeTextView>(R.id.btn_cancel).setOnClickListener {
            Seq103Statistic.uploadData(
                optionCode = "house_popup_click",
                tabCategory = "2"
            )
            listener?.onRewardActionSelected(2)
            dismiss()
        }

        Seq103Statistic.uploadData(
            optionCode = "house_popup_show"
        )
    }
}
