/*
 * Shows a non-dismissable pause dialog. Tapping the pause icon calls the listener's onContinue,
 * and dismissing the dialog is left to the listener.
 */
package com.poc.idiomx.func.wordguess

import androidx.fragment.app.FragmentActivity
import com.poc.idiomx.R
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.view.SoundImageView

class WordGuessPauseDialog(activity: FragmentActivity, tag: String) :
    BaseDialog<WordGuessPauseDialog>(activity, tag) {

    var listener: PauseListener? = null

    init {
        updateDismissOnTouch(false)
        contentView.findViewById<SoundImageView>(R.id.iv_pause).setOnClickListener {
            listener?.onContinue()
        }
    }

    interface PauseListener {

        fun onContinue()
    }

    override fun getContentLayoutId(): Int {
        return com.dorrofen.shenbi.R.layout.dlg_word_guess_pause
    }
}
