/*
 * Shows a non-dismissable dialog whose progress bar fills over one second and then calls the
 * listener. The timer starts in the constructor, so the listener has to be set right after
 * construction to receive onFinish.
 */
package com.poc.idiomx.func.wordguess

import android.os.Build
import android.os.CountDownTimer
import android.widget.ProgressBar
import androidx.fragment.app.FragmentActivity
import com.poc.idiomx.R
import com.poc.idiomx.dialog.BaseDialog

class WordGuessPassDialog(activity: FragmentActivity, tag: String) :
    BaseDialog<WordGuessPassDialog>(activity, tag) {

    var listener: PassFinishListener? = null
    private var timer: CountDownTimer? = null

    init {
        updateDismissOnTouch(false)
        // Ticks every 40 ms for 1000 ms, and progress equals the elapsed milliseconds. Example:
        // 600 ms remaining gives 400. onFinish sets 1000 because the last tick can fall short.
        timer = object : CountDownTimer(1000, 40) {
            override fun onFinish() {
                applyProgress(1000)
                listener?.onFinish()
            }

            override fun onTick(millisUntilFinished: Long) {
                applyProgress((1000 - millisUntilFinished).toInt())
            }
        }
        timer?.start()
    }

    override fun getContentLayoutId(): Int {
        return com.dorrofen.shenbi.R.layout.dlg_word_guess_pass
    }

    private fun applyProgress(progress: Int) {
        // The animated setProgress overload exists only from API 24; older releases set progress
        // without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentView.findViewById<ProgressBar>(R.id.pb_word_guess_pass)
                .setProgress(progress, true)
        } else {
            contentView.findViewById<ProgressBar>(R.id.pb_word_guess_pass).setProgress(progress)
        }
    }

    interface PassFinishListener {
        fun onFinish()
    }
}
