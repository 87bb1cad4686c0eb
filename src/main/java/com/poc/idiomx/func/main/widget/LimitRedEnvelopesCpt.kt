/*
 * Shows a limited red-envelope entry that counts down the joins left in the "limited_zs" bonus
 * game and opens a reward dialog when tapped. The host calls attachRedEnvelopes, which stores the
 * icon that anchors the dialog and binds the fragment. Binding starts observeBonus, which keeps
 * the remaining-count label and the rotation animation up to date. A tap either reports that
 * everything was received, when the label is hidden, or opens LimitRedEnvelopesDialog. Three
 * flags, shared by the dialog callbacks and the ad callback, decide whether a loaded interstitial
 * may still be shown.
 */
package com.poc.idiomx.func.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import com.cs.bd.ad.manager.extend.AdData
import com.dorrofen.shenbi.R
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.UiUtils
import com.poc.idiomx.abtest.ABTestManager
import com.poc.idiomx.abtest.bean.IdiomConfigBean
import com.poc.idiomx.ad.DefaultAdCallback
import com.poc.idiomx.ad.IdiomAdController
import com.poc.idiomx.func.main.reward.LimitRedEnvelopesDialog
import com.poc.idiomx.func.quiz.view.ReceivedDialog
import com.poc.idiomx.mission.BonusMissionManager
import com.poc.idiomx.sound.SoundManager
import com.poc.idiomx.stats.Seq103Statistic
import com.poc.idiomx.util.AnimationHelper
import com.poc.idiomx.view.StrokeTextView
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.IdiomViewModel

class LimitRedEnvelopesCpt(context: Context, attrs  : AttributeSet?) : AbsCpt(context, attrs ) {
    init {
        LayoutInflater.from(context).inflate(R.layout.cpt_limit_envelopes, this, true)
        setupClick()
    }

    /**
     * Set only by attachRedEnvelopes and read by showRewardDialog on the open path, so it must be
     * attached before a tap reaches that path.
     */
    private lateinit var redEnvelopesView: ImageView
    override fun bind(fragment: BaseFragment, binding: Boolean) {
        this.fragment = fragment
        observeBonus()
    }

    fun attachRedEnvelopes(fragment: BaseFragment, redEnvelopesView: ImageView) {
        this.redEnvelopesView = redEnvelopesView
        bind(fragment)
    }

    fun observeBonus() {
        // Both observers follow the fragment's view lifecycle. The inner observer is registered
        // only after a non-null bonus bean arrives and the game is found.
        AppViewModelProvider.getInstance().get(IdiomViewModel::class.java).universalBonusLiveData.observe(fragment.viewLifecycleOwner) { bean ->
            bean ?: return@observe
            val game = BonusMissionManager.getGame("limited_zs")
            game ?: return@observe
            game.joinAmountLiveData.observe(fragment.viewLifecycleOwner) { joinAmount ->
                val limitCount = game.enterLimit - joinAmount
                if (limitCount <= 0) {
                    // Hiding this label is also the signal showRewardDialog uses to pick the
                    // already-received dialog.
                    findViewById<StrokeTextView>(com.poc.idiomx.R.id.stv_limit_count).visibility = GONE
                    AnimationHelper.resetView(findViewById<ImageView>(com.poc.idiomx.R.id.iv_limit_time_red_envelopes))
                } else {
                    findViewById<StrokeTextView>(com.poc.idiomx.R.id.stv_limit_count).visibility = VISIBLE
                    findViewById<StrokeTextView>(com.poc.idiomx.R.id.stv_limit_count).text = limitCount.toString()
                    AnimationHelper.startRotateAnimation(findViewById<ImageView>(com.poc.idiomx.R.id.iv_limit_time_red_envelopes))
                }
            }
        }
    }

    /**
     * isAvailable allows an ad only while all three flags are false. openRedEnvelope is true
     * between the dialog's openAction and finishAction, closeDlg is set by the dialog callback,
     * and showInterstitialAd is set once an ad has loaded.
     */
    var openRedEnvelope = false
    var closeDlg = false
    var showInterstitialAd = false
    fun setupClick() {

        rootView.setOnClickListener {
            SoundManager.playSounds(intArrayOf(R.raw.button_clicked))
            showRewardDialog()
        }
    }

    private fun showInterstitialAd() {
        // No request is made once the view is detached, because the fragment's activity and view
        // lifecycle owner are used below.
        if (!isAttachedToWindow) return
        // Interstitials here are switched on by the limitedNumber flag of config 1170.
        if ((ABTestManager.getConfigBean(1170) as IdiomConfigBean).insertScreenAd.limitedNumber) {
            val position = IdiomAdController.getConfig().adPosition()
            IdiomAdController.loadInterstitial(
                fragment.requireActivity(),
                fragment.viewLifecycleOwner,
                position,
                object : DefaultAdCallback() {
                    override fun isAvailable(): Boolean =
                        !closeDlg && !openRedEnvelope && !showInterstitialAd

                    override fun onAdFailed(errorCode: Int) {}

                    override fun onAdLoaded(adData: AdData) {
                        // Marking the ad as loaded makes later requests report unavailable until
                        // the next dialog clears the flag. One second later another interstitial
                        // is preloaded for the same position.
                        showInterstitialAd = true
                        postDelayed({
                            preloadAd(position)
                        }, 1000)
                    }

                    private fun preloadAd(position: Int) {
                        // The preload is skipped when the fragment no longer has an activity.
                        fragment.activity?: return
                        IdiomAdController.preloadInterstitialAd(fragment.requireActivity(), position )
                    }
                }
            )
        }
    }

    /**
     * 显示奖励弹窗
     */
    fun showRewardDialog() {
        Seq103Statistic.uploadData(optionCode = "reward_click", entrance = "2")
        // GONE here means observeBonus found limitCount at zero or below.
        if (findViewById<StrokeTextView>(com.poc.idiomx.R.id.stv_limit_count).visibility == GONE) {
            ReceivedDialog(
                fragment.requireActivity(),
                LimitRedEnvelopesCpt::class.java.simpleName,context.getString(R.string.today_all_received), ).show()
        } else {
            // The on-screen center of the attached icon is passed to the dialog as its anchor.
            val windowCenter = UiUtils.getWindowCenter(redEnvelopesView)
            val redEnvelopeDialog = LimitRedEnvelopesDialog(fragment, windowCenter)
            redEnvelopeDialog.openAction = {
                openRedEnvelope = true
            }
            // When the dialog finishes, the open flag is cleared and a second ad request is made.
            redEnvelopeDialog.finishAction = {
                openRedEnvelope = false
                showInterstitialAd()
            }
            redEnvelopeDialog.setCallback { _, _ ->
                closeDlg = true
            }
            redEnvelopeDialog.show()
            // The flags are reset after show so that state left by an earlier dialog does not
            // block the request made straight after.
            closeDlg = false
            openRedEnvelope = false
            showInterstitialAd = false
            showInterstitialAd()
            Seq103Statistic.uploadData(optionCode = "reward_show", entrance = "2")
        }
    }
}
