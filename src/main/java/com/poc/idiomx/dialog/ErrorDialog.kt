/*
 * Error dialog with a title and a single confirm button, built through the companion. show keeps a
 * weak reference to the last dialog it created. It skips creating another while that one is
 * showing or while a queued dialog has the same tag. showNetworkError wires the button to a
 * network re-check.
 */
package com.poc.idiomx.dialog

import android.app.Activity
import androidx.annotation.StringRes
import com.poc.idiomx.AppHolder
import com.poc.idiomx.R
import com.poc.idiomx.UiUtils
import com.poc.idiomx.util.NetworkUtils
import com.poc.idiomx.view.StrokeTextView
import java.lang.ref.WeakReference

class ErrorDialog(activity: Activity, tag: String) : BaseDialog<ErrorDialog>(activity, tag) {



    override fun onCreate() {
        super.onCreate()
        // Back presses are consumed without closing this dialog.
        updateDismissOnTouch(false)
    }

    override fun getContentLayoutId(): Int {
        return com.dorrofen.shenbi.R.layout.error_dialog;
    }


    fun setTitle(@StringRes title: Int): ErrorDialog {
        // contentView exists from the constructor, so these chainable setters may run before
        // show().
        contentView.findViewById<StrokeTextView>(R.id.iv_title).setText(title)
        return this
    }

    fun setConfirmButton(@StringRes name: Int, callback: (ErrorDialog) -> Unit): ErrorDialog {

        contentView.findViewById<StrokeTextView>(R.id.btn_confirm).setText(name)
        contentView.findViewById<StrokeTextView>(R.id.btn_confirm).setOnClickListener {
            callback.invoke(this)
        }
        return this
    }


    companion object {


        fun showNetworkError(activity: Activity, callback: ((Boolean) -> Unit)? = null) {
            show(activity, "0", com.dorrofen.shenbi.R.string.network_error, com.dorrofen.shenbi.R.string.retry, {
                var available = NetworkUtils.isNetworkAvailable(AppHolder.getContext())
                // The dialog closes only when the network is available; otherwise a toast appears
                // and the dialog stays for another try. The caller's callback receives the
                // availability on every tap.
                if (available) {
                    it.dismiss()
                } else {
                    UiUtils.showToast(com.dorrofen.shenbi.R.string.network_error)
                }
                callback?.invoke(available)
            });
        }


        private var currentDialog: WeakReference<ErrorDialog>? = null
        fun show(
            activity: Activity,
            tag: String,
            @StringRes title: Int,
            @StringRes button: Int,
            callback: (ErrorDialog) -> Unit
        ) {
            val dialog = currentDialog?.get();
            // The weak reference covers the dialog on screen, which hasDialogWithTag does not
            // search.
            if (dialog?.isShowing != true && !DialogManager.hasDialogWithTag(tag)) {
                val newDialog = ErrorDialog(activity, tag)
                newDialog.setTitle(title).setConfirmButton(button, callback).show()
                currentDialog = WeakReference(newDialog)
            }
        }

        fun dismissByTag(tag: String) {
            val ref = currentDialog
            if (ref != null) {
                val dialog = ref.get();
                // The tracked dialog is dismissed only if it carries this tag.
                // DialogManager.dismissByTag then also removes queued dialogs with the tag.
                if (dialog != null && dialog.tag == tag) {
                    dialog.dismiss();
                    currentDialog = null;
                }
            }
            DialogManager.dismissByTag(tag);

        }
    }

}
