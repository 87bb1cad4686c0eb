/*
 * Wobbles a view in repeating bursts: one 1200 ms rotation pass, then a 600 ms pause, then another
 * pass. The loop restarts from the end listener until cancel sets a flag. Each pass creates a new
 * animator stored in one field, so cancel only stops the pass currently held.
 */
package com.poc.idiomx.util.animation

import android.animation.Animator
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import com.poc.idiomx.UiUtils

class RotateAnimator {
    /**
     * Stays true once set, so an instance cannot be restarted after cancel.
     */
    private var cancelled = false
    private var animator: ObjectAnimator? = null

    fun cancel() {
        cancelled = true
        animator?.cancel()
        // Clearing the field stops cancel from acting a second time on an animator that has
        // already ended.
        animator = null
    }

    fun start(view: View) {
        // Keyframes every 10% alternate between -15 and 15 degrees, so each 120 ms step swings 30
        // degrees, and the pass ends back at 0.
        animator = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofKeyframe(
                View.ROTATION,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.10f, -15f),
                Keyframe.ofFloat(0.20f, 15f),
                Keyframe.ofFloat(0.30f, -15f),
                Keyframe.ofFloat(0.40f, 15f),
                Keyframe.ofFloat(0.50f, -15f),
                Keyframe.ofFloat(0.60f, 15f),
                Keyframe.ofFloat(0.70f, -15f),
                Keyframe.ofFloat(0.80f, 15f),
                Keyframe.ofFloat(0.90f, -15f),
                Keyframe.ofFloat(1.00f, 0f)
            )
        ).apply {
            duration = 1200L
        }

        animator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                // The flag is checked after the pause, so a cancel made during the 600 ms wait
                // also prevents the next pass.
                UiUtils.runOnMainDelayed(600L) {
                    if (!cancelled) start(view)
                }
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        })
        animator?.start()
    }
}
