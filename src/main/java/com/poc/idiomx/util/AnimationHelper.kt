/*
 * Single entry point for view animations. It keeps one shake animator per view and one shared
 * rotate animator, so a new start can first stop the earlier one. Cloud, pop-in and press
 * animations create a fresh animator on each call and are not tracked, so nothing here can stop
 * them later.
 */
package com.poc.idiomx.util

import android.view.View
import android.view.animation.OvershootInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import com.poc.idiomx.util.animation.CloudAnimator
import com.poc.idiomx.util.animation.PressAnimator
import com.poc.idiomx.util.animation.RotateAnimator
import com.poc.idiomx.util.animation.ShakeAnimator

object AnimationHelper {
    /**
     * Each view maps to its running shake loop; removing the entry and cancelling it is how that
     * loop is stopped.
     */
    private val animators = HashMap<View, ShakeAnimator>()
    /**
     * Holds only the latest rotation, so resetView cancels it whichever view it runs on, and
     * starting a rotation on one view stops another view's rotation.
     */
    private var rotateAnimator: RotateAnimator? = null
    fun stopShake(view: View) {
        animators.remove(view)?.cancel()
    }

    fun resetView(view: View) {
        view.rotation = 0F
        rotateAnimator?.cancel()
    }

    fun startShake(view: View) {
        // Stopping first keeps two shake loops from driving the same view at once.
        stopShake(view)
        ShakeAnimator().apply {
            startShake(view)
            animators[view] = this
        }
    }

    fun startCloudAnimations(animatorView: ConstraintLayout) {
        CloudAnimator().animateChildren(animatorView)
    }

    fun startRotateAnimation(view: View) {
        resetView(view)
        RotateAnimator().run {
            rotateAnimator = this
            start(view)
        }
    }

    fun popIn(animatorView: View) {
        animatorView.scaleX = 0f
        animatorView.scaleY = 0f
        animatorView.animate()
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(500L) // 500毫秒的动画
            .setInterpolator(OvershootInterpolator())
            .start()
    }


    fun pressFeedback(
        view: View,
        shouldLoop: Boolean = true,
        callback: (() -> Unit)? = null
    ) {
        PressAnimator().press(view, shouldLoop, callback)
    }
}
