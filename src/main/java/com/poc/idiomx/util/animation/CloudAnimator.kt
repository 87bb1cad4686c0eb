/*
 * Starts endless decorative loops on the children of a layout, choosing each child's effect by its
 * view id. Cloud views sway sideways and return, and the limited-time view pulses in size. All
 * loops share one 700 ms period. No reference to any animator is kept.
 */
package com.poc.idiomx.util.animation

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorrofen.shenbi.R

class CloudAnimator {
    /**
     * Period of one full cycle for every loop started here, both sway and pulse.
     */
    private val duration = 700L

    /**
     * Scales the view from 1 to 1.15 at mid-cycle and back to 1, on both axes together, repeating
     * forever.
     */
    private fun pulseScale(view: View) {
        ObjectAnimator.ofPropertyValuesHolder(
            view, PropertyValuesHolder.ofKeyframe(
                View.SCALE_X,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(0.5f, 1.15f),
                Keyframe.ofFloat(1f, 1f)
            ), PropertyValuesHolder.ofKeyframe(
                View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(0.5f, 1.15f),
                Keyframe.ofFloat(1f, 1f)
            )
        ).apply {
            duration = this@CloudAnimator.duration
            repeatCount = ObjectAnimator.INFINITE
            start()
        }
    }

    /**
     * Moves the view to offset pixels at mid-cycle and back to its origin, repeating forever; a
     * negative offset sways left first.
     */
    private fun swayHorizontal(view: View, offset: Float) {
        ObjectAnimator.ofPropertyValuesHolder(
            view, PropertyValuesHolder.ofKeyframe(
                View.TRANSLATION_X,
                Keyframe.ofFloat(0f, 0f),           // 起点
                Keyframe.ofFloat(0.5f, offset),     // 中点：偏移
                Keyframe.ofFloat(1f, 0f)            // 终点：回原点
            )
        ).apply {
            duration = this@CloudAnimator.duration
            repeatCount = ObjectAnimator.INFINITE
            start()
        }
    }

    /**
     * Children whose ids match none of the branches are left unanimated. Clouds 2 and 3 sway the
     * opposite way and twice as far as clouds 1 and 4.
     */
    fun animateChildren(animatorView: ConstraintLayout) {
        val childCount = animatorView.childCount
        // An empty layout returns here without starting anything.
        if (childCount <= 0) return
        for (index in 0 until childCount) {
            val child = animatorView.getChildAt(index)
            when (child.id) {
                R.id.iv_cloud1 -> {
                    swayHorizontal(child, 5f)
                }

                R.id.iv_limited_time -> {
                    pulseScale(child)
                }

                R.id.iv_cloud2, R.id.iv_cloud3 -> {
                    swayHorizontal(child, -10f)
                }

                R.id.iv_cloud4 -> {
                    swayHorizontal(child, 5f)
                }
            }
        }
    }
}
