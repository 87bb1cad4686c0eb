/*
 * Shows a treasure box with a rotating light and the reward amount. Tapping the box or confirm
 * plays an interstitial ad, and once the ad closes with the network up, the box opens, the
 * rotating light moves to the open image, and an animation spawns from the box toward destination.
 * The flow mirrors the coin dialog, except the activity and tag are passed in separately, failures
 * use the box toast, statistics value 7 is reported, and coinType decides the spawn type. The
 * listener hears 1 or 2 for open or cancel, failure 1 for the ad and 2 for no network, and success
 * before the animation that ends in dismissal.
 */
package com.poc.idiomx.func.quiz.view

import android.app.Activity
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cs.bd.ad.manager.extend.AdBean
import com.cs.bd.ad.manager.extend.AdData
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.JobQueue
import com.poc.idiomx.R
import com.poc.idiomx.getWindowCenter
import com.poc.idiomx.runOnMain
import com.poc.idiomx.showToast
import com.poc.idiomx.ad.DefaultAdCallback
import com.poc.idiomx.ad.IdiomAdController
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.func.main.RegressionMgr
import com.poc.idiomx.stats.Seq103Statistic
import com.poc.idiomx.util.NetworkUtils
import com.poc.idiomx.view.GlobalAnimationLayer
import com.poc.idiomx.view.StrokeTextView

/**
 * activity and tag are independent of fragment. The fragment is used only for its view, its
 * viewLifecycleOwner and its simple class name as the job key. destination needs at least two
 * entries.
 */
class TreasureBoxDialog(
    activity: Activity,
    tag: String,
    private val fragment: BaseFragment,
    private val destination: IntArray,
    private val coinType: String,
    private val coinCount: Int,
    private val adPosition: Int
) : BaseDialog<TreasureBoxDialog>(activity, tag) {
    private var listener: RewardDialogListener? = null

    /**
     * Returns at once when the fragment has no view, because viewLifecycleOwner would throw. In
     * that case no listener callback fires.
     */
    private fun showRewardAd() {
        if (fragment.view == null) {
            return
        }
        listener?.onRewardActionSelected(1)
        IdiomAdController.showInterstitial(
            activity, fragment.viewLifecycleOwner, adPosition,
            callback = object : DefaultAdCallback() {
                override fun onAdLoaded(adData: AdData) {
                    IdiomAdController.preloadInterstitial(activity, adPosition)
                }

                // On ad failure the box stays closed and the dialog stays open. Only error code 3
                // requests another preload.
                override fun onAdFailed(errorCode: Int) {
                    showToast(com.dorrofen.shenbi.R.string.box_opened_failed)
                    if (errorCode == 3) {
                        IdiomAdController.preloadInterstitial(activity, adPosition)
                    }
                    listener?.onRewardFailed(1)
                }
            },
            listener = object : AdBean.AdBeanListenerAdapter() {
                override fun onAdShowed(adBean: AdBean) {
                    // adData!! throws if the AdBean carries no ad data.
                    Seq103Statistic.reportRewardAdShowValue(adBean.adData!!, 7)
                }

                override fun onRewardVerify(rewardVerify: Boolean) {
                }

                override fun onAdClosed() {
                    RegressionMgr.getInstance().checkRegression()
                    // The job key is the fragment's simple class name, not the tag given to the
                    // constructor.
                    JobQueue.enqueue(JobQueue.Job(fragment.getSimpleClassName(), true) {
                        // Checked only after the ad closes. Without a connection a toast shows and
                        // onRewardFailed(2) fires while the box stays closed.
                        if (NetworkUtils.isNetworkAvailable(activity)) {
                            contentView.findViewById<ConstraintLayout>(R.id.treasure_close_layout).visibility = View.INVISIBLE
                            contentView.findViewById<ConstraintLayout>(R.id.treasure_open_layout).visibility = View.VISIBLE
                            // Stops the closed light's endless rotation before the open light
                            // starts.
                            contentView.findViewById<ImageView>(R.id.img_treasure_close_light).clearAnimation()
                            val openView: ImageView = contentView.findViewById(R.id.img_treasure_open_light)
                            rotateView(openView)
                            // Success reaches the listener before the animation runs, so the
                            // dialog is still open at that point.
                            listener?.onRewardSucceeded()
                            runOnMain {
                                val imgOpen: ImageView = contentView.findViewById(R.id.img_treasure_open)
                                val windowCenter = imgOpen.getWindowCenter()
                                // Exact, case-sensitive match: only "cash" gives 1, so "Cash" or
                                // any other string falls back to 0.
                                val type = if (coinType == "cash") 1 else 0
                                // Dismissal happens only on the last step, when current equals
                                // total, and 12 is passed as given.
                                GlobalAnimationLayer.startSpawn(
                                    type,
                                    12,
                                    windowCenter[0],
                                    windowCenter[1],
                                    destination[0], destination[1]
                                ) { current, total ->
                                    if (current == total) {
                                        dismiss()
                                    }
                                }
                            }
                        } else {
                            showToast(com.dorrofen.shenbi.R.string.box_opened_failed)
                            listener?.onRewardFailed(2)
                        }
                    })
                }
            }
        )
    }

    /**
     * One full turn every 6000 ms around the view's own centre, linear and repeating until
     * clearAnimation is called.
     */
    private fun rotateView(view: View) {
        val type = Animation.RELATIVE_TO_SELF
        val animation = RotateAnimation(
            0f, 360f, type, 0.5f, type, 0.5f
        )
        animation.repeatCount = Animation.INFINITE
        animation.duration = 6000
        animation.interpolator = LinearInterpolator()
        view.startAnimation(animation)
    }

    /**
     * Started on every show, so the closed light is already spinning before the user taps.
     */
    override fun onShow() {
        super.onShow()
        val lightView: ImageView = contentView.findViewById(R.id.img_treasure_close_light)
        rotateView(lightView)
    }

    fun setListener(listener: RewardDialogListener): TreasureBoxDialog {
        this.listener = listener
        return this
    }

    override fun getContentLayoutId(): Int = com.dorrofen.shenbi.R.layout.quiz_earn_box_dialog

    @Suppress("SetTextI18n")
    override fun onCreate() {
        super.onCreate()
        // The amount is shown raw whatever coinType is, so 250 becomes +250.
        contentView.findViewById<StrokeTextView>(R.id.tv_earn_coin).text = "+$coinCount"
        updateDismissOnTouch(false)
        // Cancel reports action 2 and closes without playing any ad.
        contentView.findViewById<StrokeTextView>(R.id.btn_cancel).setOnClickListener {
            listener?.onRewardActionSelected(2)
            dismiss()
        }
        contentView.findViewById<ImageView>(R.id.img_treasure_close).setOnClickListener {
            showRewardAd()
        }
        contentView.findViewById<ConstraintLayout>(R.id.btn_confirm).setOnClickListener {
            showRewardAd()
        }
    }
}
