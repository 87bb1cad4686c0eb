/*
 * Loops a tilt-and-shrink shake: the view tilts to -15 degrees while scaling to 0.85, restores,
 * waits 200 ms and repeats. Each phase starts the next from its end listener. cancel only raises a
 * flag, so the current tilt and restore still finish before the loop ends.
 */
package com.poc.idiomx.util.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

class ShakeAnimator {
    /**
     * Checked only just before a new tilt begins, never during a phase.
     */
    private var cancelled = false

    fun cancel() {
        cancelled = true
    }

    fun startShake(view: View) {
        shrinkTilt(view)
    }

    private fun shrinkTilt(view: View) {
        // Rotation and both scales run together for 150 ms.
        val rotate = ObjectAnimator.ofFloat(view, "rotation", 0f, -15f)
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.85f)
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.85f)

        val setTiltAnimator = AnimatorSet()
        setTiltAnimator.playTogether(rotate, scaleX, scaleY)
        setTiltAnimator.duration = 150L
        setTiltAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                restoreTilt(view)
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}

        })
        setTiltAnimator?.start()
    }

    private fun restoreTilt(view: View) {
        // Reverses the values used in shrinkTilt, so each cycle returns the view to rotation 0 and
        // scale 1.
        val rotate = ObjectAnimator.ofFloat(view, "rotation", -15f, 0f)
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.85f, 1f)
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.85f, 1f)

        val setTiltAnimator = AnimatorSet()
        setTiltAnimator.playTogether(rotate, scaleX, scaleY)
        setTiltAnimator.duration = 150L
        setTiltAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                // A view without a handler ends the loop silently; otherwise one cycle is 150 +
                // 150 + 200 = 500 ms.
                view.handler?.postDelayed({ if (!cancelled) shrinkTilt(view) }, 200L)
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}

        })
        setTiltAnimator?.start()
    }
}
