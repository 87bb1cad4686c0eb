/*
 * Plays a springy press effect as a chain of four short scale phases, each started from the end
 * listener of the one before. squashDown and squashUp run 150 ms and 120 ms, then pressDown and
 * releaseUp run 100 ms and 120 ms, so one pass takes 490 ms. When looping, a pass restarts 600 ms
 * after it ends; otherwise the callback runs once when the pass completes.
 */
package com.poc.idiomx.util.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import com.poc.idiomx.UiUtils

class PressAnimator {
    /**
     * False means a single pass followed by the callback; true means the pass repeats with no
     * callback.
     */
    private var enabled = true
    private var callback: (() -> Unit)? = null

    fun press(view: View, shouldLoop: Boolean, callback: (() -> Unit)?) {
        // Both fields are overwritten on each call, so calling press again on the same instance
        // changes how any pass already running ends.
        enabled = shouldLoop
        this.callback = callback
        squashDown(view)
    }

    /**初始态到挤压态*/
    private fun squashDown(view: View) {
        // Property names are resolved to the view's scale setters; the view narrows to 0.85 wide
        // while stretching to 1.25 tall.
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.85f)
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.25f)

        AnimatorSet().apply {
            playTogether(scaleX, scaleY)
            duration = 150L
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                // Android also calls onAnimationEnd after a cancel, so cancelling this phase still
                // moves on to the next one.
                override fun onAnimationEnd(animation: Animator) {
                    squashUp(view)
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}

            })
            start()
        }

    }

    /**挤压态到恢复态*/
    private fun squashUp(view: View) {
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.85f, 1.0f)
        // Width recovers to 1.0 while height overshoots down to 0.9, which gives the bounce before
        // the second press.
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.25f, 0.9f)
        AnimatorSet().apply {
            playTogether(scaleX, scaleY)
            duration = 120L
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    pressDown(view)
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}

            })
            start()
        }
    }

    /**释放态到按下态*/
    private fun pressDown(view: View) {
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.95f)
        // The start values match the end values of squashUp, so the chain has no visible jump
        // between phases.
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.9f, 1.1f)
        AnimatorSet().apply {
            playTogether(scaleX, scaleY)
            duration = 100L
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    releaseUp(view)
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}

            })
            start()
        }
    }

    /**按下态到释放态*/
    private fun releaseUp(view: View) {
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.95f, 1.0f)
        // Ends at 1.0 on both axes, the size the next loop's squashDown starts from.
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.1f, 1.0f)
        AnimatorSet().apply {
            playTogether(scaleX, scaleY)
            duration = 120L
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    // Looping ends only when enabled is false, and that path never schedules
                    // squashDown again.
                    if (!enabled) {
                        callback?.invoke()
                    }else {
                        // Waits 600 ms before the next pass, which makes a full looping cycle 1090
                        // ms.
                        UiUtils.runOnMainDelayed(600L) {
                            squashDown(view)
                        }
                    }
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}

            })
            start()
        }
    }
}
