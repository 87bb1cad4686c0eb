/*
 * PetsCpt is a view component showing a pet and a red envelope that pulse continuously once
 * showPets runs. Clicking it plays a sound, reports a statistic and, unless a countdown is active,
 * shows an interstitial ad. When the ad closes, a RedEnvelopeRewardDialog is shown, and its
 * callback starts a five-step countdown driven by main-looper Handler messages. Clicks are ignored
 * while that countdown runs. bindFragment must supply redEnvelopesView before a click can reach
 * the dialog.
 */
package com.poc.idiomx.func.main.widget

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.cs.bd.ad.manager.extend.AdBean
import com.cs.bd.ad.manager.extend.AdData
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.R
import com.poc.idiomx.UiUtils
import com.poc.idiomx.ad.DefaultAdCallback
import com.poc.idiomx.ad.IdiomAdController
import com.poc.idiomx.func.main.RegressionMgr
import com.poc.idiomx.func.main.reward.RedEnvelopeRewardDialog
import com.poc.idiomx.sound.SoundManager
import com.poc.idiomx.stats.Seq103Statistic
import com.poc.idiomx.view.StrokeTextView

class PetsCpt(context: Context, attrs: AttributeSet?) : AbsCpt(context, attrs) {
    private lateinit var redEnvelopesView: ImageView
    /**
     * countingDown blocks the ad flow; countDown is the next digit to display.
     */
    private var countingDown = false
    private var countDown = 5

    companion object {
        private const val MSG_COUNT_DOWN = 100
    }

    /**
     * The handler runs on the main looper, so text updates happen on the UI thread. Trace: the
     * dialog callback shows 5 and leaves countDown at 4; each message then shows 4, 3, 2, 1 at 1 s
     * steps, and the next message sees 0, hides the counter and clears countingDown, about 5 s
     * after the start.
     */
    private val countDownHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_COUNT_DOWN -> {
                    if (countDown == 0) {
                        countingDown = false
                        findViewById<View>(R.id.cl_count_down).visibility = View.INVISIBLE
                    } else {
                        findViewById<StrokeTextView>(R.id.stv_count_down).text =
                            countDown.toString()
                        sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000)
                        countDown--
                    }
                }
            }
        }
    }

    init {
        LayoutInflater.from(context).inflate(com.dorrofen.shenbi.R.layout.cpt_pets, this, true)
        setupClickListener()
    }

    override fun bind(fragment: BaseFragment, main: Boolean) {
        // onShown is empty, so bind only stores isMain and the fragment.
        this.isMain = main
        this.fragment = fragment
        onShown()
    }

    fun bindFragment(fragment: BaseFragment, redEnvelopesView: ImageView) {
        // redEnvelopesView is lateinit, so reading it in showCountDownDialog before this call
        // would throw UninitializedPropertyAccessException.
        this.redEnvelopesView = redEnvelopesView
        bind(fragment)
    }

    fun setupClickListener() {
        // At construction this view has no parent yet, so rootView resolves to the component
        // itself.
        rootView.setOnClickListener {
            onPetsClick(it)
        }
    }

    fun showPets() {
        visibility = View.VISIBLE
        // The animations are deferred until layout so that iv_pets has a real height for its
        // pivot.
        UiUtils.runWhenLaidOut(this) {
            startPetsBounce()
            startRedEnvelopeScale()
        }
    }

    fun onShown() {
    }

    private fun startPetsBounce() {
        // A bottom-left pivot makes the pet stretch upward, peaking at 1.05 halfway through each 2
        // s cycle.
        findViewById<View>(R.id.iv_pets).pivotX = 0f
        findViewById<View>(R.id.iv_pets).pivotY =
            findViewById<View>(R.id.iv_pets).height.toFloat()
        val frameAnimation = PropertyValuesHolder.ofKeyframe(
            View.SCALE_Y,
            Keyframe.ofFloat(0f, 1f),
            Keyframe.ofFloat(0.5f, 1.05f),
            Keyframe.ofFloat(1f, 1f)
        )
        val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(
            findViewById<View>(R.id.iv_pets),
            frameAnimation
        )
        objectAnimator.duration = 2000
        objectAnimator.repeatCount = ObjectAnimator.INFINITE
        objectAnimator.start()
    }

    private fun startRedEnvelopeScale() {
        // The envelope scales around its default pivot up to 1.15 on both axes at the midpoint,
        // then back to 1.
        val frameAnimationX = PropertyValuesHolder.ofKeyframe(
            View.SCALE_X,
            Keyframe.ofFloat(0f, 1f),
            Keyframe.ofFloat(0.5f, 1.15f),
            Keyframe.ofFloat(1f, 1f)
        )
        val frameAnimationY = PropertyValuesHolder.ofKeyframe(
            View.SCALE_Y,
            Keyframe.ofFloat(0f, 1f),
            Keyframe.ofFloat(0.5f, 1.15f),
            Keyframe.ofFloat(1f, 1f)
        )
        val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(
            findViewById<ImageView>(R.id.iv_red_envelopes), frameAnimationX, frameAnimationY
        )
        objectAnimator.duration = 2000
        objectAnimator.repeatCount = ObjectAnimator.INFINITE
        objectAnimator.start()
    }

    private fun showCountDownDialog() {
        // Returning early keeps the dialog from being built when the fragment is not attached.
        if (!fragment.isAttached()) return
        val location = UiUtils.getWindowCenter(redEnvelopesView)
        val dialog = RedEnvelopeRewardDialog(fragment, location)
        // The callback starts the countdown with the same show-then-decrement step the handler
        // repeats.
        dialog.setCallback { _, _ ->
            countingDown = true
            countDown = 5
            findViewById<View>(R.id.cl_count_down).visibility = View.VISIBLE
            findViewById<StrokeTextView>(R.id.stv_count_down).text = countDown.toString()
            countDownHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000)
            countDown--
        }
        dialog.show()
    }

    private fun onPetsClick(view: View) {
        SoundManager.playSounds(intArrayOf(com.dorrofen.shenbi.R.raw.button_clicked))
        Seq103Statistic.uploadData(optionCode = "animal_click")
        // During a countdown, a click only plays the sound and records the statistic.
        if (!countingDown) {
            val ad5 = IdiomAdController.getConfig().petsAdId
            IdiomAdController.showInterstitial(fragment.requireActivity(),
                fragment.viewLifecycleOwner,
                ad5,
                false,
                object : DefaultAdCallback() {
                    override fun onAdLoaded(adData: AdData) {
                        // A new interstitial is preloaded after each load, so the next click can
                        // use it.
                        IdiomAdController.preloadInterstitial(fragment.requireActivity(),
                            ad5)
                    }

                    override fun onAdFailed(type: Int) {
                        // Only failure type 3 triggers a preload; any other failure type does
                        // nothing.
                        if (type == 3) {
                            IdiomAdController.preloadInterstitial(fragment.requireActivity(),
                                ad5)
                        }
                    }
                },
                object : AdBean.AdBeanListenerAdapter() {
                    override fun onAdShowed(adBean: AdBean) {
                        Seq103Statistic.reportRewardAdShowValue(adBean.adData!!, 15)
                    }

                    // After the ad closes, the success statistic is reported and the regression
                    // check runs before the reward dialog opens.
                    override fun onAdClosed() {
                        Seq103Statistic.uploadData(optionCode = "animal_get_success")
                        RegressionMgr.getInstance().checkRegression()
                        showCountDownDialog()
                    }

                    override fun onRewardVerify(verify: Boolean) {
                    }
                })
        }
    }
}
