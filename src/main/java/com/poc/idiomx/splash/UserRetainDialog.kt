/*
 * Shows a second consent prompt that cannot be cancelled. Confirm writes the same KEY_USER_AGREED
 * flag as UserAgreeDialog, sets agreed and dismisses. Cancel only dismisses, which leaves agreed
 * false.
 */
package com.poc.idiomx.splash

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import com.dorrofen.shenbi.R
import com.poc.idiomx.persistence.AppStorage
import com.poc.idiomx.view.StrokeTextView

class UserRetainDialog(private val activity: Activity) : Dialog(activity) {

    /**
     * Read after dismissal to learn which button closed the dialog.
     */
    var agreed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setContentView(R.layout.user_retain_dialog)
        setCancelable(false)
        findViewById<StrokeTextView>(com.poc.idiomx.R.id.btn_confirm).setOnClickListener {
            AppStorage.preferenceStore.put("KEY_USER_AGREED", true).applyChanges()
            agreed = true
            dismiss()
        }
        findViewById<StrokeTextView>(com.poc.idiomx.R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
    }
}
