/*
 * PersonCpt is a view component for the character card: it shows the level, icon and name, runs a
 * looping speech bubble, and drives an upgrade button. The bubble loop is self-sustaining:
 * showBubble scales the bubble in over 350 ms and posts hideBubbleTask 5000 ms later, hideBubble
 * scales it out over 300 ms and posts showBubbleTask 3000 ms later, and onDetachedFromWindow
 * breaks the loop. Level data arrives through the shared IdiomViewModel once bind supplies a
 * fragment. Tapping upgrade plays a Lottie animation that calls requestUpgrade partway through,
 * and the result decides whether the upgrade effect is shown again.
 */
package com.poc.idiomx.func.main.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import com.airbnb.lottie.LottieAnimationView
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.R
import com.poc.idiomx.UiUtils
import com.poc.idiomx.func.main.PersonMgr
import com.poc.idiomx.func.wordguess.WordGuessMgr
import com.poc.idiomx.net.bean.LevelResponseBean
import com.poc.idiomx.stats.Seq103Statistic
import com.poc.idiomx.util.AnimationHelper
import com.poc.idiomx.view.SoundImageView
import com.poc.idiomx.view.StrokeTextView
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.IdiomViewModel

class PersonCpt(context: Context, attrs: AttributeSet?) : AbsCpt(context, attrs) {
    /**
     * Obtained from an app-wide provider, so every observer of this IdiomViewModel sees the same
     * levelLiveData.
     */
    private val viewModel = AppViewModelProvider.getInstance()[IdiomViewModel::class.java]
    /**
     * Both tasks are kept as fields so removeCallbacks can match the exact instance that was
     * posted; a fresh lambda on each call would never be removed.
     */
    private val hideBubbleTask = Runnable { hideBubble() }
    private val showBubbleTask = Runnable { showRandomBubble() }
    /**
     * Both sets are built lazily on first use and then reused; calling cancel then start restarts
     * a set from its first frame.
     */
    private var showAnimatorSet: AnimatorSet? = null
    private var hideAnimatorSet: AnimatorSet? = null

    init {
        // Inflating with attachToRoot true makes the layout's views children of this component, so
        // every findViewById call below depends on this running before initViews.
        LayoutInflater.from(context).inflate(com.dorrofen.shenbi.R.layout.cpt_person, this, true)
        initViews()
    }

    override fun bind(fragment: BaseFragment, main: Boolean) {
        this.fragment = fragment
        // observeLevel reads this.fragment, so the fragment must be assigned before it is called.
        observeLevel()
    }

    fun observeLevel() {
        // Using the view lifecycle owner stops updates once the fragment's view is destroyed.
        viewModel.levelLiveData.observe(this.fragment.viewLifecycleOwner, { bean ->
            updateLevel(bean)
        })
    }

    fun initViews() {
        findViewById<View>(R.id.stv_person_upgrade)
            .setOnClickListener {
                Seq103Statistic.uploadData(optionCode = "person_button_click")
                playUpgradeAnimation()
            }
        // Starting the first bubble here begins the show/hide cycle at construction time, before
        // any bind call.
        showBubble(PersonMgr.getLoopText())
    }

    private fun updateLevel(bean: LevelResponseBean) {
        // The magic array appears only for buildingLevel 3 and above; INVISIBLE keeps its layout
        // space, so nothing shifts when it toggles.
        if (bean.buildingLevel > 2) {
            findViewById<View>(R.id.iv_magic_array).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.iv_magic_array).visibility = View.INVISIBLE
        }
        findViewById<StrokeTextView>(R.id.stv_level).text = bean.personLevel.toString()
        val personIcon = findViewById<SoundImageView>(R.id.iv_person)
        val context = this.context

        // PersonMgr maps personLevel to a drawable resource and to a name pair, whose first and
        // second parts fill two separate text views.
        personIcon.setImageDrawable(context.getDrawable(PersonMgr.getIconDrawable(bean.personLevel)))
        val personName = PersonMgr.getPersonName(context, bean.personLevel)
        findViewById<StrokeTextView>(R.id.stv_person_first_name).text = personName.first
        findViewById<StrokeTextView>(R.id.stv_person_last_name).text = personName.second
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Both runnables were posted on stv_person_content, so they must be removed from that same
        // view; otherwise the bubble cycle keeps firing after detach.
        AnimationHelper.stopShake(findViewById(R.id.iv_upgrade_hand))
        findViewById<StrokeTextView>(R.id.stv_person_content).removeCallbacks(hideBubbleTask)
        findViewById<StrokeTextView>(R.id.stv_person_content).removeCallbacks(showBubbleTask)
        showAnimatorSet?.cancel()
        hideAnimatorSet?.cancel()
    }

    fun playUpgradeAnimation() {
        // Hiding the button first prevents another tap while the animation plays.
        resetUpgradeViews()
        findViewById<LottieAnimationView>(R.id.lav_upgrade_animation)
            .addAnimatorUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    // Lottie reports progress from 0 to 1, so 0.4 is the trigger point; the
                    // listener removes itself on the first frame past it, so requestUpgrade runs
                    // once per tap.
                    val value = animation.animatedValue as Float
                    // Request the upgrade once the animation has passed 40% of its progress
                    if (value > 0.4) {
                        findViewById<LottieAnimationView>(R.id.lav_upgrade_animation).removeUpdateListener(this)
                        requestUpgrade()
                    }
                }
            })
        findViewById<LottieAnimationView>(R.id.lav_upgrade_animation)
            .playAnimation()
    }

    private fun showRandomBubble() {
        showBubble(PersonMgr.getLoopText())
    }

    private fun showBubble(content: String) {
        findViewById<View>(R.id.cl_bubble).visibility = View.VISIBLE
        findViewById<StrokeTextView>(R.id.stv_person_content).text = content
        // The pivot is set to the bubble's bottom-left corner, so it grows from there. pivotY uses
        // the height at the time of the first call and is not recomputed later.
        if (showAnimatorSet == null) {
            findViewById<View>(R.id.cl_bubble).pivotX = 0f
            findViewById<View>(R.id.cl_bubble).pivotY =
                findViewById<View>(R.id.cl_bubble).height.toFloat()
            val animatorX = ObjectAnimator
                .ofFloat(findViewById<View>(R.id.cl_bubble), "scaleX", 0f, 1f)
            val animatorY = ObjectAnimator
                .ofFloat(findViewById<View>(R.id.cl_bubble), "scaleY", 0f, 1f)
            val alpha =
                ObjectAnimator.ofFloat(findViewById<View>(R.id.cl_bubble), "alpha", 0f, 1f)
            showAnimatorSet = AnimatorSet().apply {
                duration = 350
                interpolator = AccelerateInterpolator()
                playTogether(animatorX, animatorY, alpha)
            }
        }

        // Cancelling first makes a repeat call restart the show animation from scale 0 instead of
        // being ignored.
        showAnimatorSet?.cancel()
        showAnimatorSet?.start()

        // Clearing both tasks before posting leaves exactly one pending hide. For example, if
        // showBubble is called again 2 s after the first call, the bubble hides 5 s after the
        // second call.
        findViewById<StrokeTextView>(R.id.stv_person_content).removeCallbacks(showBubbleTask)
        findViewById<StrokeTextView>(R.id.stv_person_content).removeCallbacks(hideBubbleTask)
        findViewById<StrokeTextView>(R.id.stv_person_content).postDelayed(hideBubbleTask, 5000)
    }

    private fun hideBubble() {
        if (hideAnimatorSet == null) {
            findViewById<View>(R.id.cl_bubble).pivotX = 0f
            findViewById<View>(R.id.cl_bubble).pivotY =
                findViewById<View>(R.id.cl_bubble).height.toFloat()
            val animatorX = ObjectAnimator
                .ofFloat(findViewById<View>(R.id.cl_bubble), "scaleX", 1f, 0f)
            val animatorY = ObjectAnimator
                .ofFloat(findViewById<View>(R.id.cl_bubble), "scaleY", 1f, 0f)
            val alpha =
                ObjectAnimator.ofFloat(findViewById<View>(R.id.cl_bubble), "alpha", 1f, 0f)
            // The listener sits on one animator only, which is enough because all three share the
            // set's 300 ms duration; it makes the bubble invisible once it has shrunk to nothing.
            animatorX.addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<View>(R.id.cl_bubble).visibility = View.INVISIBLE
                }

                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }
            })
            hideAnimatorSet = AnimatorSet().apply {
                duration = 300
                interpolator = AccelerateInterpolator()
                playTogether(animatorX, animatorY, alpha)
            }
        }

        hideAnimatorSet?.cancel()
        hideAnimatorSet?.start()
        findViewById<StrokeTextView>(R.id.stv_person_content).removeCallbacks(showBubbleTask)
        // After hiding, a new random text appears 3000 ms later, which continues the loop.
        findViewById<StrokeTextView>(R.id.stv_person_content).postDelayed(showBubbleTask, 3000)
    }

    private fun resetUpgradeViews() {
        findViewById<View>(R.id.iv_halo).visibility = View.GONE
        findViewById<View>(R.id.stv_person_upgrade).visibility = View.INVISIBLE
        findViewById<View>(R.id.iv_upgrade_hand).visibility = View.INVISIBLE
        // The shake is stopped here as well as hidden, so the hand does not keep animating while
        // it is invisible.
        AnimationHelper.stopShake(findViewById(R.id.iv_upgrade_hand))
    }

    fun showUpgradeEffect() {
        findViewById<View>(R.id.iv_halo).visibility = View.VISIBLE
        findViewById<View>(R.id.stv_person_upgrade).visibility = View.VISIBLE
        findViewById<View>(R.id.iv_upgrade_hand).visibility = View.VISIBLE
        AnimationHelper.startShake(findViewById(R.id.iv_upgrade_hand))
    }

    private fun requestUpgrade() {
        // On success, the daily word-guess count is reset and the upgrade effect returns only if
        // PersonMgr.canUpgrade; otherwise the button stays hidden. On failure, the effect is
        // restored so the user can retry, and a toast is shown.
        PersonMgr.refreshBonus {
            if (it) {
                WordGuessMgr.resetDailyCount()
                if (PersonMgr.canUpgrade()) {
                    showUpgradeEffect()
                    Seq103Statistic.uploadData(optionCode = "person_button_show")
                } else {
                    resetUpgradeViews()
                }
            } else {
                showUpgradeEffect()
                UiUtils.showToast(com.dorrofen.shenbi.R.string.person_upgrade_fail)
            }
        }
    }
}
