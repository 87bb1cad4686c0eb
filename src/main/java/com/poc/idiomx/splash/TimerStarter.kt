/*
 * Serves as the ad's timeout task. On each timeout it replaces any running countdown with a
 * 5-second timer that ticks each second, showing the close label with the seconds left.
 */
package com.poc.idiomx.splash

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import com.poc.idiomx.R
import com.poc.idiomx.ad.TimeoutTask

internal class TimerStarter(private val layer: SplashAdLayer) : TimeoutTask {
    override fun onTimeout() {
        // Cancelling first keeps two timers from writing the same label.
        if (layer.countDownTimer != null) {
            layer.countDownTimer!!.cancel()
            layer.countDownTimer = null
        }
        layer.countDownTimer = object : CountDownTimer(5000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                layer.findViewById<TextView>(R.id.iv_close).setVisibility(View.VISIBLE)
                // Rounds up: 4300 ms left shows 5, and 300 ms shows 1.
                val remainSeconds = (millisUntilFinished / 1000).toInt() + 1
                layer.findViewById<TextView>(R.id.iv_close)
                    .setText(layer.context.getString(com.dorrofen.shenbi.R.string.ad_count_down, remainSeconds))
            }

            override fun onFinish() {
            }
        }
        layer.countDownTimer!!.start()
    }
}
