/*
 * A modal tips dialog that only supplies its layout and answers true to isModal.
 */
package com.poc.idiomx.func.quiz.view

import android.app.Activity
import com.dorrofen.shenbi.R
import com.poc.idiomx.dialog.BaseDialog

class QuizTipsDialog(activity: Activity, tag: String) : BaseDialog<QuizTipsDialog>(activity, tag) {

    override fun getContentLayoutId(): Int {
        return R.layout.idiom_quiz_tips_dialog
    }

    override fun isModal(): Boolean {
        return true
    }
}
