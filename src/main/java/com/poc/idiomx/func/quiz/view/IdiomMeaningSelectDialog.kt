/*
 * Modal dialog that lists the given idioms through an IdiomSelectLayout. Choosing one opens an
 * IdiomMeaningDialog with the same activity and tag, holding the chosen idiom and meaning.
 */
package com.poc.idiomx.func.quiz.view

import android.app.Activity
import com.poc.idiomx.R
import com.poc.idiomx.dialog.BaseDialog

class IdiomMeaningSelectDialog(
    activity: Activity,
    tag: String,
    private val idioms: ArrayList<String>
) :
    BaseDialog<IdiomMeaningSelectDialog>(activity, tag) {

    override fun getContentLayoutId(): Int =
        R.layout.idiom_meaning_select_dialog

    override fun isModal(): Boolean {
        return true
    }

    private fun showMeaningDialog(idiom: String, meaning: String) {
        // Builds, fills and shows the meaning dialog first, then dismisses this selection dialog.
        IdiomMeaningDialog(activity, tag).setIdiom(idiom).setMeaning(meaning).show()
        dismiss()
    }

    override fun onCreate() {
        super.onCreate()

        val idiomSelectLayout = rootLayout.findViewById<IdiomSelectLayout>(R.id.idiom_select_layout)
        idiomSelectLayout.setIdioms(idioms, object : IdiomSelectLayout.SelectListener{
            override fun onSelected(idiom: String, meaning: String) {
                showMeaningDialog(idiom, meaning)
            }
        })
    }

}
