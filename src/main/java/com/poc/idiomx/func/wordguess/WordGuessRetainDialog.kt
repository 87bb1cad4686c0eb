/*
 * Shows a non-dismissable dialog offering to resurrect or quit. Each button forwards to the
 * matching listener method. The dialog does not close itself, so the listener handles dismissal.
 */
package com.poc.idiomx.func.wordguess

import androidx.fragment.app.FragmentActivity
import com.poc.idiomx.R
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.view.StrokeTextView

class WordGuessRetainDialog(activity: FragmentActivity, tag: String) :
    BaseDialog<WordGuessRetainDialog>(activity, tag) {

    var listener: RetainListener? = null

    init {
        updateDismissOnTouch(false)
        contentView.findViewById<StrokeTextView>(R.id.stv_resurrection).setOnClickListener {
            listener?.onResurrect()
        }
        contentView.findViewById<StrokeTextView>(R.id.stv_quit).setOnClickListener {
            listener?.onQuit()
        }
    }

    interface RetainListener {

        fun onResurrect()
        fun onQuit()
    }

    override fun getContentLayoutId(): Int {
        return com.dorrofen.shenbi.R.layout.dlg_word_guess_retain
    }
}
