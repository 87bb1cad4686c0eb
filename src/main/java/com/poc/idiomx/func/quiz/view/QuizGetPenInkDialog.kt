/*
 * Offers pen ink either as a first-time free grant or in exchange for an interstitial ad, then
 * flies a pen icon to destination and adds the ink. The "penink_first" state read at construction
 * picks the title and is checked again on the Get click. Once it is spent, the "penink_get" state
 * chooses between an ad and an all-received notice. Claims go through claimReward, and only a
 * successful claim starts the flight, whose end sets the result, adds 3 ink and dismisses.
 */
package com.poc.idiomx.func.quiz.view

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.cs.bd.ad.manager.extend.AdBean
import com.cs.bd.ad.manager.extend.AdData
import com.dorrofen.shenbi.R
import com.poc.idiomx.ad.DefaultAdCallback
import com.poc.idiomx.ad.IdiomAdController
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.func.main.PenInkMgr
import com.poc.idiomx.func.main.RegressionMgr
import com.poc.idiomx.game.BelowEnterLimitState
import com.poc.idiomx.getWindowCenter
import com.poc.idiomx.mission.BonusMissionManager
import com.poc.idiomx.persistence.AppStorage
import com.poc.idiomx.showToast
import com.poc.idiomx.stats.Seq103Statistic
import com.poc.idiomx.view.GlobalAnimationLayer
import com.poc.idiomx.view.StrokeTextView

class QuizGetPenInkDialog(activity: FragmentActivity, tag: String, private val destination: IntArray) :
    BaseDialog<QuizGetPenInkDialog>(activity, tag) {

    override fun getContentLayoutId(): Int {
        return R.layout.quiz_get_pen_ink
    }

    init {
        // The as? cast gives null when the game is missing or of another type, and null is handled
        // like being past the limit.
        val belowEnterLimit = BonusMissionManager.getGame("penink_first") as? BelowEnterLimitState
        if (belowEnterLimit?.isBelowEnterLimit() == true) {
            contentView.findViewById<StrokeTextView>(R.id.stv_title).text = activity.getString(R.string.first_receiver_pen_ink)
            Seq103Statistic.uploadData(optionCode = "penink_button_frist")
        } else {
            // The flag defaults to true, so the first popup reports entrance "1"; it is then
            // stored as false so later popups report "2".
            val isFirstShow = AppStorage.preferenceStore.get("KEY_FIRST_PEN_INK_SHOW", true)
            Seq103Statistic.uploadData(optionCode = "penink_popup", entrance = if (isFirstShow) "1" else "2")
            AppStorage.preferenceStore.put("KEY_FIRST_PEN_INK_SHOW", false).applyChanges()
            contentView.findViewById<StrokeTextView>(R.id.stv_title).text = activity.getString(R.string.no_pen_ink)
        }
        contentView.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            onCloseClicked(it)
        }
        contentView.findViewById<StrokeTextView>(R.id.stv_get_pen_ink).setOnClickListener {
            onGetClicked(belowEnterLimit, activity, it)
        }
    }

    private fun playPenInkFlight() {
        contentView.findViewById<ImageView>(R.id.iv_pen).let {
            val from = it.getWindowCenter()
            // The completion runs after the flight ends, so the result, the 3 ink and the
            // dismissal all follow the animation.
            GlobalAnimationLayer.startFlyWithCallback(from[0], from[1], destination[0], destination[1]) {
                setResult(true)
                PenInkMgr.getInstance().addInk(3)
                dismiss()
            }
        }
    }

    private fun onCloseClicked(view: View) {
        Seq103Statistic.uploadData(optionCode = "penink_button_click", entrance = "2")
        dismiss()
    }

    private fun onGetClicked(belowEnterLimit: BelowEnterLimitState?, activity: FragmentActivity, view: View) {
        Seq103Statistic.uploadData(optionCode = "penink_button_click", entrance = "1")
        // Checked again at click time, so a first-time grant used up since construction sends this
        // click down the other path.
        if (belowEnterLimit?.isBelowEnterLimit() == true) {
            grantPenInk(belowEnterLimit)
        } else {
            val action = BonusMissionManager.getGame("penink_get") as? BelowEnterLimitState
            // A null action skips this notice and falls through to the ad branch.
            if (action != null && !action.isBelowEnterLimit()) {
                Seq103Statistic.uploadData(optionCode = "penink_get_fail", entrance = "1")
                // This dialog closes first; the notice's callback shows the recovery toast
                // whatever result it passes.
                dismiss()
                ReceivedDialog(activity, activity::class.java.simpleName, activity.getString(R.string.pen_ink_all_received)).also { dialog ->
                    dialog.setCallback { dialog, result ->
                        showToast(activity.getString(R.string.pen_ink_recovery))
                    }
                    dialog.show()
                }
            } else {
                val posId = IdiomAdController.getConfig().interstitialPosId
                IdiomAdController.showInterstitial(activity, activity, posId, callback = object : DefaultAdCallback() {
                    override fun onAdLoaded(iAdBean: AdData) {
                        // Each loaded ad triggers a preload of the next interstitial for the same
                        // position; on failure a preload happens only for error code 3.
                        IdiomAdController.preloadInterstitial(activity, posId)
                    }

                    override fun onAdFailed(errorCode: Int) {
                        if (errorCode == 3) {
                            IdiomAdController.preloadInterstitial(activity, posId)
                        }
                        Seq103Statistic.uploadData(optionCode = "penink_get_fail", entrance = "2")
                        showToast(R.string.pen_ink_received_fail)
                    }
                }, listener = object : AdBean.AdBeanListenerAdapter() {
                    override fun onAdShowed(iBean: AdBean) {
                        // The result is set as soon as the ad appears, before any ink is claimed.
                        setResult(true)
                        Seq103Statistic.reportRewardAdShowValue(iBean.adData!!, 9)
                    }

                    override fun onAdClosed() {
                        RegressionMgr.getInstance().checkRegression()
                        // Ink is claimed when the ad closes, not on reward verification, whose
                        // handler does nothing.
                        grantPenInk(action)
                    }

                    override fun onRewardVerify(verify: Boolean) {
                    }
                })
            }
        }
    }

    private fun grantPenInk(belowEnterLimit: BelowEnterLimitState?) {
        // A null state claims nothing, and a false status reports and shows nothing, leaving the
        // dialog open.
        belowEnterLimit?.claimReward { status, result ->
            if (status) {
                Seq103Statistic.uploadData(optionCode = "penink_get_success")
                playPenInkFlight()
            }
        }
    }
}
