/*
 * Fills the splash progress bar from the layer's start time, rescheduling itself every 100 ms
 * until timeoutMillis has passed. On timeout it fills the bar, hands pendingCallback to
 * startSplashAd and marks the layer as timed out.
 */
package com.poc.idiomx.splash

import android.annotation.SuppressLint
import android.os.Build
import android.widget.ProgressBar
import com.poc.idiomx.R
import app.starter.Logger
import kotlin.math.roundToInt

internal class ProgressTicker(private val layer: SplashAdLayer) : Runnable {
    @SuppressLint("SetTextI18n")
    override fun run() {
        // Stops quietly if the layout has no progress bar.
        if (layer.findViewById<ProgressBar>(R.id.progress_bar) == null) return
        val elapsed = System.currentTimeMillis() - layer.startTime
        if (elapsed >= layer.timeoutMillis) {
            layer.progress = layer.findViewById<ProgressBar>(R.id.progress_bar).max
            // The pending callback is handed over once and then cleared.
            layer.startSplashAd(-1, layer.pendingCallback)
            layer.pendingCallback = null
            layer.timedOut = true
            Logger.debug("SplashAdLayer", "timeout!!!")
        } else {
            // Example: max 100 and 3000 of 15000 ms elapsed gives 100 * 3000 / 15000 = 20.
            layer.progress = (layer.findViewById<ProgressBar>(R.id.progress_bar).max * 1.0F * elapsed / layer.timeoutMillis).roundToInt()
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            layer.findViewById<ProgressBar>(R.id.progress_bar)?.setProgress(layer.progress, true)
        } else {
            layer.findViewById<ProgressBar>(R.id.progress_bar)?.setProgress(layer.progress)
        }
        if (elapsed < layer.timeoutMillis) {
            layer.postDelayed(this, 100)
        }
    }
}
