/*
 * Runs a 5-second spin by reposting one runnable on the main-thread handler, easing from
 * startValue to endValue and passing each value to updateListener. After start, retarget may add a
 * linear correction toward a new value in the last 500 ms. endCallback fires when the time is up,
 * and cancel clears every pending post.
 */
package com.poc.idiomx.func.turntable

import android.os.Handler
import android.os.Looper
import android.view.animation.AccelerateDecelerateInterpolator

class TurntableAnimator {
    val duration = 5000L
    val interpolator = AccelerateDecelerateInterpolator()
    val handler = Handler(Looper.getMainLooper())

    var updateListener: ((Float) -> Unit)? = null
    var endCallback: (() -> Unit)? = null

    private var startTime = 0L
    private var lastTime = 0L
    private var startValue = 0f
    private var endValue = 0f
    private var targetValue = 0f
    private var elapsedTime = 0L

    private val frameRunnable = object : Runnable {
        override fun run() {
            val fraction = 1f * (System.currentTimeMillis() - startTime) / duration
            // Time since the retarget over the time left when it happened: a retarget at 4700 ms
            // divides by 300 and reaches 1 at 5000 ms. Before any retarget, targetValue equals
            // endValue, so this term adds nothing.
            val extendFraction = 1f * (System.currentTimeMillis() - lastTime) / (duration - (lastTime - startTime))

            elapsedTime = (duration * fraction).toLong()

            // The end callback takes the place of a final update, so the last value reported comes
            // from the previous frame.
            if (fraction >= 1) {
                endCallback?.invoke()
                return
            }
            val fractionTime = interpolator.getInterpolation(fraction)
            // Eased spin towards endValue plus a linear correction towards a retargeted value
            val value = (endValue - startValue) * fractionTime + (targetValue - endValue) * extendFraction
            updateListener?.invoke(value)
            handler.post(this)
        }
    }

    fun cancel() {
        handler.removeCallbacksAndMessages(null)
    }

    fun start(startValue: Float, endValue: Float) {
        this.startValue = startValue
        this.endValue = endValue
        this.targetValue = endValue
        this.startTime = System.currentTimeMillis()
        this.lastTime = this.startTime
        this.elapsedTime = 0L
        handler.post(frameRunnable)
    }

    fun retarget(target: Float): Boolean {
        // Retargeting is only accepted during the last 500 ms of the spin
        if (elapsedTime < duration - 500) {
            return false
        }
        this.targetValue = target
        lastTime = System.currentTimeMillis()
        return true
    }
}
