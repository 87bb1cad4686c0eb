/*
 * Modal dialog that shows one idiom and its meaning. setIdiom and setMeaning each write their text
 * into the layout and return the dialog, so they can be chained before show.
 */
package com.poc.idiomx.func.quiz.view

import android.app.Activity
import com.poc.idiomx.R
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.view.StrokeTextView

class IdiomMeaningDialog(activity: Activity, tag: String) :
    BaseDialog<IdiomMeaningDialog>(activity, tag) {

    override fun getContentLayoutId(): Int =
        R.layout.idiom_meaning_dialog

    override fun isModal(): Boolean {
        return true
    }

    fun setIdiom(idiom: String): IdiomMeaningDialog {
        rootLayout.findViewById<StrokeTextView>(R.id.tv_idiom).text = idiom
        return this
    }

    fun setMeaning(meaning: String): IdiomMeaningDialog {
        rootLayout.findViewById<StrokeTextView>(R.id.tv_meaning).text = meaning
        return this
    }
}
