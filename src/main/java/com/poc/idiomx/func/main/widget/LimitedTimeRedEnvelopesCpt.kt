/*
 * Shows the time-limited red-envelope entry with a cloud animation and, when tapped, opens a
 * RedEnvelopeDialog for the current TimeLimitHelper task. The host calls attachRedEnvelopes to
 * store the icon that anchors the dialog and to bind the fragment. Whether the reward can be
 * claimed is checked again inside the dialog through canClaimCheck, not only at tap time. The same
 * three flags as in the limited entry decide whether an interstitial shown around the dialog is
 * still allowed.
 */
package com.poc.idiomx.func.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cs.bd.ad.manager.extend.AdData
import com.dorrofen.shenbi.R
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.UiUtils
import com.poc.idiomx.abtest.ABTestManager
import com.poc.idiomx.abtest.bean.IdiomConfigBean
import com.poc.idiomx.ad.DefaultAdCallback
import com.poc.idiomx.ad.IdiomAdController
import com.poc.idiomx.func.main.TimeLimitHelper
import com.poc.idiomx.func.main.reward.RedEnvelopeDialog
import com.poc.idiomx.sound.SoundManager
import com.poc.idiomx.stats.Seq103Statistic
import com.poc.idiomx.util.AnimationHelper

class LimitedTimeRedEnvelopesCpt(context: Context, attrs  : AttributeSet?) : AbsCpt(context, attrs ) {
    init {
        LayoutInflater.from(context).inflate(R.layout.cpt_limit_time_envelopes, this, true)
        setupClick()
    }

    /**
     * Read by openRedEnvelope after the task check, so attachRedEnvelopes must run before the
     * first tap.
     */
    private lateinit var redEnvelopesView: ImageView
    override fun bind(fragment: BaseFragment, binding: Boolean) {
        this.fragment = fragment
        observeData()
    }

    fun attachRedEnvelopes(fragment: BaseFragment, redEnvelopesView: ImageView) {
        this.redEnvelopesView = redEnvelopesView
        bind(fragment)
    }

    fun observeData() {

    }

    var openRedEnvelope = false
    var closeDlg = false
    var showInterstitialAd = false

    fun setupClick() {
        // The clouds start animating during construction, before any fragment is bound.
        AnimationHelper.startCloudAnimations(findViewById<ConstraintLayout>(com.poc.idiomx.R.id.cl_animator))
        rootView.setOnClickListener {
            SoundManager.playSounds(intArrayOf(R.raw.button_clicked))
            openRedEnvelope()
        }
    }

    private fun showInterstitialAd() {

        // Interstitials here follow the timeLimit flag of config 1170.
        if ((ABTestManager.getConfigBean(1170) as IdiomConfigBean).insertScreenAd.timeLimit) {
            val position = IdiomAdController.getConfig().adPosition()
            IdiomAdController.loadInterstitial(
                fragment.requireActivity(),
                fragment.viewLifecycleOwner,
                position,
                object : DefaultAdCallback() {
                    // An ad is allowed only while the dialog is not closed, no claim is in
                    // progress and no ad has loaded yet.
                    override fun isAvailable(): Boolean =
                        !closeDlg && !openRedEnvelope && !showInterstitialAd

                    override fun onAdFailed(errorCode: Int) {}

                    override fun onAdLoaded(adData: AdData) {
                        // After an ad loads, later requests are blocked and the same position is
                        // preloaded one second later.
                        showInterstitialAd = true
                        postDelayed({
                            preloadAd(position)
                        }, 1000)
                    }
                    private fun preloadAd(position: Int) {
                        // The preload is skipped if the fragment has lost its activity.
                        val activity = fragment.activity ?: return
                        IdiomAdController.preloadInterstitialAd(activity, position )
                    }
                }
            )
        }
    }

    //开启红包
    fun openRedEnvelope() {
        Seq103Statistic.uploadData(optionCode = "reward_click", entrance = "1")
        val task = TimeLimitHelper.getCurrentTimeLimitTask()
        // With no current task, a failure toast is shown and neither the dialog nor the
        // reward_show event follows.
        if (task == null) {
            UiUtils.showToast(context.getString(R.string.envelope_opened_failed))
            return
        }
        // The task's time limit is passed to the dialog in seconds.
        val timeLimitSeconds = task.getTimeLimitSeconds()
        val windowCenter = UiUtils.getWindowCenter(redEnvelopesView)
        val redEnvelopeDialog = RedEnvelopeDialog(fragment, windowCenter, timeLimitSeconds )
        redEnvelopeDialog.canClaimCheck = {
            val task = TimeLimitHelper.getCurrentTimeLimitTask()
            if (task != null) {
                val canObtain = TimeLimitHelper.isTimeSlotMatch(
                    TimeLimitHelper.getCurrentHour(),
                    task.activityType) && !task.isJoinLimitReached()
                if (canObtain) {
                    redEnvelopeDialog.cashInfo = task
                } else {
                    UiUtils.showToast(context.getString(R.string.limited_time_obtain_time_notup))
                }
                canObtain
            } else {
                // If the task has disappeared by claim time, the same failure toast is shown and
                // the claim is refused.
                UiUtils.showToast(context.getString(R.string.envelope_opened_failed))
                false
            }
        }
        // From claim success until the dialog finishes, the open flag blocks any loaded ad.
        redEnvelopeDialog.onClaimSuccess = {
            openRedEnvelope = true
        }
        redEnvelopeDialog.onFinishCallback = {
            openRedEnvelope = false
            showInterstitialAd()
        }
        redEnvelopeDialog.setCallback { _, _ ->
            closeDlg = true
        }
        redEnvelopeDialog.show()
        // Flags left by an earlier dialog are cleared before the immediate ad request.
        closeDlg = false
        openRedEnvelope = false
        showInterstitialAd = false
        showInterstitialAd()
        Seq103Statistic.uploadData(optionCode = "reward_show", entrance = "1")
    }
}
