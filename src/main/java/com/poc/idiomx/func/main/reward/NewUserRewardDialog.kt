/*
 * Shows a one-time new-user gift popup whose steps are switched by an A/B config: that config
 * hides or keeps the close button and decides whether an interstitial ad plays before the claim.
 * Tapping the unreceived envelope claims through giftGame either at once or after the ad closes.
 * On success the received flag is stored, and a coin flight toward destinationView is queued.
 * After an ad, a second flight toward the regression reward widget may also run. The dialog
 * dismisses itself once every flight it started has all its coins arrived, while claim or ad
 * failures end in a queued toast.
 */
package com.poc.idiomx.func.main.reward

import android.os.Build
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cs.bd.ad.manager.extend.AdBean
import com.cs.bd.ad.manager.extend.AdBean.AdBeanListenerAdapter
import com.cs.bd.ad.manager.extend.AdData
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.JobQueue
import com.poc.idiomx.R
import com.poc.idiomx.UiUtils
import com.poc.idiomx.abtest.ABTestManager
import com.poc.idiomx.abtest.bean.IdiomConfigBean
import com.poc.idiomx.ad.DefaultAdCallback
import com.poc.idiomx.ad.IdiomAdController
import com.poc.idiomx.adsdk.AdSdkProxy
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.func.main.IdiomMainFragment
import com.poc.idiomx.func.main.RegressionMgr
import com.poc.idiomx.game.ZeroCoinState
import com.poc.idiomx.persistence.AppStorage
import com.poc.idiomx.stats.Seq103Statistic
import com.poc.idiomx.util.TimeUtils
import com.poc.idiomx.view.GlobalAnimationLayer
import com.poc.idiomx.view.StrokeTextView

/**
 * New user reward dialog
 */
class NewUserRewardDialog(
    private val fragment: BaseFragment,
    tag: String,
    private val destinationView: ImageView,
    private val giftGame : ZeroCoinState
) : BaseDialog<NewUserRewardDialog>(fragment.requireActivity(), tag
) {

    override fun getContentLayoutId(): Int =
        com.dorrofen.shenbi.R.layout.dlg_new_user_reward

    init {
        // Taps outside the dialog do not close it, so it stays open until a button, the fragment
        // check in onObtainClicked or the end of the coin flights dismisses it.
        updateDismissOnTouch(false)

        // The config is read once here and captured by the click listener, so this instance keeps
        // the values it saw at creation; the cast throws if the bean is not an IdiomConfigBean.
        val config = ABTestManager.getConfigBean(1170) as IdiomConfigBean

        // Close button visibility based on A/B Test
        if (!config.isFirstCloseButton) {
            this.contentView.findViewById<View>(R.id.iv_close).visibility = View.GONE
        }

        contentView.findViewById<View>(R.id.iv_bg_red_envelopes_unreceived)
            .setOnClickListener { v: View -> onObtainClicked(config, v) }

        contentView.findViewById<View>(R.id.iv_close).setOnClickListener { v: View -> onCloseClicked(v) }

        // Statistic: popup
        Seq103Statistic.uploadData(optionCode = "frist_reward_show", remark = Build.MANUFACTURER)
    }

    /**
     * Returns "1" when claimed on the same day as the first server time, otherwise "2". The result
     * is reported as entrance on success.
     */
    private fun getFlowCode(): String {
        val currentTime = TimeUtils.currentTime()
        val firstServerTime = TimeUtils.loadFirstServerTime()
        // Example: claimed later on the same day as the stored first server time gives "1",
        // claimed on any other day gives "2".
        return if (TimeUtils.isSameDay(currentTime, firstServerTime)) "1" else "2"
    }

    /**
     * Unified flow for showing the gift after ad/button click
     */
    private fun showGiftFlow(showRegression: Boolean = false) {
        // Request gift
        giftGame.claimReward { isCrystal, count ->
            if (isCrystal) {
                // Statistics and persistence
                Seq103Statistic.uploadData(optionCode = "frist_reward_success", entrance = getFlowCode())
                // The received flag is stored before the animation starts.
                AppStorage.preferenceStore.put("KEY_NEW_USER_GIFT_RECEIVED", true).applyChanges()
                AdSdkProxy.markNewUserGiftReceived()

                // The flight is handed to JobQueue as a job tagged with the fragment's simple
                // class name rather than started inside the claim callback.
                JobQueue.enqueue(JobQueue.Job(fragment.getSimpleClassName(), true) { startAnimation(count, showRegression) })
            } else {
                // Claim failure is code "3" and ad failure is code "1", both reported as entrance.
                handleRewardFail(fragment, "3")
            }
        }
    }
    /**
     * The two flags are locals captured by both spawn callbacks; whichever flight reports finished
     * == total second sees the other flag set and calls dismiss.
     */
    private fun startAnimation(count: Int, showRegression: Boolean) {
        // Flags to track when both animations complete
        var animation1Complete = false
        var animation2Complete = false

        // Hides the coin reward panel and shows the earned panel so the +count text is on screen
        // before the coins start.
        contentView.findViewById<ConstraintLayout>(R.id.cl_coin_reward).setVisibility(View.GONE)
        contentView.findViewById<View>(R.id.cl_earn_coin).setVisibility(View.VISIBLE)

        val earnCoin: StrokeTextView = contentView.findViewById(R.id.stv_earn_coin)
        earnCoin.setText("+" + count)

        val coins = contentView.findViewById<ImageView>(R.id.img_coins)

        // Window coordinates of both views' centres let the coins cross from the dialog to a view
        // outside it.
        val sourcePos = UiUtils.getWindowCenter(coins)
        val destPos = UiUtils.getWindowCenter(destinationView)

        // The dialog is dismissed only once both animations are done
        GlobalAnimationLayer.startSpawn(
            0,
            12,
            sourcePos[0],
            sourcePos[1],
            destPos[0],
            destPos[1]
        ) { finished, total ->
            if (finished == total) {
                animation1Complete = true
                if (animation2Complete) {
                    dismiss()
                }
            }
        }

        // With no regression flight the second flag is set at once, so the first flight alone
        // triggers dismiss when its last coin lands.
        if(!showRegression) {
            animation2Complete = true
            return
        }
        // Second animation flies to the regression reward widget, if shown
        val center = IdiomMainFragment.regressionRewardRef?.get()?.let { UiUtils.getWindowCenter(it) }
        if(!(RegressionMgr.getInstance().isFinished()) && center != null) {
                GlobalAnimationLayer.startSpawn(
                    coinType = 0,
                    count = 12,
                    startX = sourcePos[0],
                    startY = sourcePos[1],
                    endX = center[0],
                    endY = center[1],
                    callback = { finished, total ->
                        if (finished == total) {
                            animation2Complete = true
                            if (animation1Complete) {
                                dismiss()
                            }
                        }
                    }
                )
                // Returning here leaves the second flag false until the regression flight's own
                // callback sets it.
                return
        }
        animation2Complete = true
    }

    /**
     * Reports a failed gift and shows a toast
     */
    private fun handleRewardFail(parent: BaseFragment, errCode: String) {
        // errCode goes into entrance here, not obj as in the red envelope dialog.
        Seq103Statistic.uploadData(optionCode = "frist_reward_fail", entrance = errCode)

        // Show failure toast
        JobQueue.enqueue(JobQueue.Job(parent.getSimpleClassName(), true) { this.showFailToast() })
    }

    private fun showFailToast() {
        UiUtils.showToast(com.dorrofen.shenbi.R.string.envelope_opened_failed)
    }

    private fun onObtainClicked(config: IdiomConfigBean, v: View) {
        // If the fragment has lost its view or activity, the dialog closes without reporting a
        // click or claiming anything.
        if (fragment.view == null || fragment.activity == null) {
            dismiss()
            return
        }
        // Statistic: click
        Seq103Statistic.uploadData(optionCode = "frist_reward_click", entrance = "1")


        // The direct path uses the default showRegression = false, so only the flight to
        // destinationView runs.
        if (!config.isFirstAdVideo) {
            // Skip ad if config says so
            showGiftFlow()
            return
        }

        // Load interstitial ad
        IdiomAdController.loadInterstitial(
            activity,
            fragment.viewLifecycleOwner,
            IdiomAdController.getConfig().getPushList(), callback = object :
                DefaultAdCallback() {
                // Nothing happens on load; the claim waits for onAdClosed.
                override fun onAdLoaded(adData: AdData) {
                }

                override fun onAdFailed(adErrorCode: Int) {
                    // Ad failure reports code "1" and shows the toast but leaves the dialog open,
                    // so the envelope can be tapped again.
                    handleRewardFail(fragment, "1")
                }
            }, listener = object : AdBeanListenerAdapter() {
                override fun onAdShowed(adBean: AdBean) {

                    // Reports the shown ad with value 4, whereas the red envelope dialog passes 1.
                    Seq103Statistic.reportRewardAdShowValue(adBean.adData!!, 4)
                }

                override fun onAdClosed() {
                    // checkRegression runs before the claim, ahead of the regression flight that
                    // showGiftFlow(true) may start.
                    RegressionMgr.getInstance().checkRegression()
                    // Show flying animation after ad closes
                    showGiftFlow(true)
                }

                // The verify result is ignored, so the claim follows onAdClosed whatever it says.
                override fun onRewardVerify(isVerify: Boolean) {
                }
            }
        )
    }

    private fun onCloseClicked(v: View) {
        // Entrance "2" marks the close button, against "1" for the envelope tap under the same
        // option code.
        Seq103Statistic.uploadData(optionCode = "frist_reward_click", entrance = "2")
        dismiss()
    }
}
