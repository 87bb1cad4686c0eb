/*
 * Modal dialog that inflates dlg_all_received and shows the constructor's content string in its
 * stv_content text view.
 */
package com.poc.idiomx.func.quiz.view

import androidx.fragment.app.FragmentActivity
import com.poc.idiomx.R
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.view.StrokeTextView

class ReceivedDialog(activity: FragmentActivity, tag: String, content: String) :
    BaseDialog<ReceivedDialog>(activity, tag) {
    override fun getContentLayoutId(): Int {
        return com.dorrofen.shenbi.R.layout.dlg_all_received
    }

    override fun isModal(): Boolean {
        return true
    }

    /**
     * Expects contentView to be ready once the BaseDialog constructor has run.
     */
    init {
        contentView.findViewById<StrokeTextView>(R.id.stv_content).text = content
    }

}
