/*
 * Shows the word-guess rules as a modal dialog, with no listeners or dismissal settings of its
 * own.
 */
package com.poc.idiomx.func.wordguess

import androidx.fragment.app.FragmentActivity
import com.poc.idiomx.dialog.BaseDialog

class WordGuessRuleDialog(activity: FragmentActivity, tag: String) :
    BaseDialog<WordGuessRuleDialog>(activity, tag) {

    override fun isModal(): Boolean {
        return true
    }

    override fun getContentLayoutId(): Int {
        return com.dorrofen.shenbi.R.layout.dlg_word_guess_rule
    }

}
