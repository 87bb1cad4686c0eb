/*
 * Dialog shown when a word-guess round fails, offering to resurrect or quit. Outside touches don't
 * dismiss it, and both buttons only forward to the current ResurrectionListener.
 */
package com.poc.idiomx.func.wordguess

import androidx.fragment.app.FragmentActivity
import com.poc.idiomx.R
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.view.StrokeTextView

class ResurrectionDialog(activity: FragmentActivity, tag: String)
    : BaseDialog<ResurrectionDialog>(activity, tag) {

    /**
     * Read at click time, so it can be assigned after construction; while it is null, both buttons
     * are ignored.
     */
    var listener: ResurrectionListener? = null

    init {
        updateDismissOnTouch(false)
        contentView.findViewById<StrokeTextView>(R.id.stv_resurrection).setOnClickListener {
            listener?.onResurrect()
        }
        contentView.findViewById<StrokeTextView>(R.id.stv_quit).setOnClickListener {
            listener?.onQuit()
        }
    }

    override fun getContentLayoutId(): Int {
        return com.dorrofen.shenbi.R.layout.dlg_word_guess_fail
    }

    companion object

    interface ResurrectionListener {

        fun onQuit()

        fun onResurrect()

    }

}
