/*
 * Confirmation dialog for leaving the word-guess game. Outside touches don't dismiss it, and its
 * continue and quit buttons only forward to the current ExitDialogListener.
 */
package com.poc.idiomx.func.wordguess

import androidx.fragment.app.FragmentActivity
import com.poc.idiomx.R
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.view.StrokeTextView

class ExitDialog(activity: FragmentActivity, tag: String)
    : BaseDialog<ExitDialog>(activity, tag) {

    /**
     * Read when a button is clicked, so it may be set after construction; while it is null, clicks
     * do nothing.
     */
    var listener: ExitDialogListener? = null

    init {
        updateDismissOnTouch(false)
        contentView.findViewById<StrokeTextView>(R.id.stv_continue).setOnClickListener {
            listener?.onContinue()
        }
        contentView.findViewById<StrokeTextView>(R.id.stv_quit).setOnClickListener {
            listener?.onQuit()
        }
    }

    override fun getContentLayoutId(): Int {
        return com.dorrofen.shenbi.R.layout.dlg_word_guess_back
    }

    interface ExitDialogListener {

        fun onQuit()

        fun onContinue()

    }

}
