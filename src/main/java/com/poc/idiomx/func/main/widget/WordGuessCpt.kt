/*
 * Entry point to the idiom guessing game, decorated with three looping flower images that fall and
 * fade. Once the view is laid out, each flower moves down by a fraction of this view's height
 * while fading out, each over its own duration. A tap plays the click sound, then shows a toast if
 * the play count is used up. Otherwise it navigates to the game only when WordGuessMgr has a
 * current config, and does nothing when it has none.
 */
package com.poc.idiomx.func.main.widget

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import com.dorrofen.shenbi.R
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.R.id
import com.poc.idiomx.UiUtils
import com.poc.idiomx.func.wordguess.WordGuessMgr
import com.poc.idiomx.sound.SoundManager

/**
 * 猜成语
 */
class WordGuessCpt(context: Context, attrs: AttributeSet?) : AbsCpt(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.cpt_word_guess, this, true)
        bindViews()
    }

    /**
     * 外部回调
     */
    override fun bind(fragment: BaseFragment, isMainPage: Boolean) {
        this.isMain = isMainPage
        this.fragment = fragment
        onFragmentBound()
    }

    fun onFragmentBound() {

    }

    private fun isWordGuessReady(): Boolean {
        return WordGuessMgr.getCurrentConfig() != null
    }

    fun bindViews() {
        // Waits for layout because the travel distances come from height. With a height of 400,
        // the left, center and right flowers move 200, 400 and 300 pixels.
        UiUtils.runWhenLaidOut(this) {
            animateFlower(findViewById<ImageView>(R.id.iv_flower_left), 2000, (height / 2).toFloat())
            animateFlower(findViewById<ImageView>(R.id.iv_flower_center), 2500, height.toFloat())
            animateFlower(findViewById<ImageView>(R.id.iv_flower_right), 2200, ((height * 3) / 4).toFloat())
        }

        rootView.setOnClickListener {
            SoundManager.playSounds(intArrayOf(R.raw.button_clicked))
            if (WordGuessMgr.isPlayCountUsedUp()) {
                val string = fragment.getString(R.string.word_guess_over_play_count)
                UiUtils.showToast(string)
            } else {
                if (isWordGuessReady()) {
                    fragment.navigateTo(R.id.action_to_wordGuessFragment)
                }
            }
        }
    }

    private fun animateFlower(view: View, duration: Long, translationYDif: Float) {
        val anim1 = ObjectAnimator.ofFloat(view, "translationY", 0f, translationYDif).apply {
            repeatCount = ObjectAnimator.INFINITE
        }
        val anim2 = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).apply {
            repeatCount = ObjectAnimator.INFINITE
        }

        // Both animators repeat without end under one decelerating set. Each cycle therefore
        // restarts the flower at full opacity in its original position.
        AnimatorSet().apply {
            this.duration = duration
            playTogether(anim1, anim2)
            interpolator = DecelerateInterpolator()
            start()
        }
    }
}
