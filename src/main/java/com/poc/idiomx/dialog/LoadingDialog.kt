/*
 * Loading indicator that plays a looping frame animation while shown. Every instance uses the
 * class's simple name as its tag. The companion's show therefore creates one only when the tracked
 * instance is not showing and none is queued. Its dismiss closes the instance and clears any
 * queued copies.
 */
package com.poc.idiomx.dialog

import android.app.Activity
import android.graphics.drawable.AnimationDrawable
import android.widget.ImageView
import com.poc.idiomx.R
import java.lang.ref.WeakReference

class LoadingDialog(activity: Activity): BaseDialog<LoadingDialog>(activity, LoadingDialog::class.java.simpleName) {

    override fun onCreate() {
        super.onCreate();
        // Back presses are consumed without closing the indicator.
        updateDismissOnTouch(false);
    }

    override fun getContentLayoutId(): Int {
        return com.dorrofen.shenbi.R.layout.loading_dialog;
    }

    companion object {

        private var currentDialog: WeakReference<LoadingDialog>? = null;

        fun dismiss() {
            currentDialog?.get()?.dismiss()
            currentDialog = null;
            DialogManager.dismissByTag(LoadingDialog::class.java.simpleName);

        }

        fun show(activity: Activity) {
            val dialog = currentDialog?.get();
            if (dialog?.isShowing != true && !DialogManager.hasDialogWithTag(LoadingDialog::class.java.simpleName)) {
                LoadingDialog(activity).apply {
                    show();
                    currentDialog = WeakReference(this);
                }
            }
        }

    }

    override fun onShow() {
        super.onShow();
        (contentView.findViewById<ImageView>(R.id.img_anim).drawable as AnimationDrawable).apply {
            isOneShot = false;
            start();
        }
    }

    override fun onDismiss() {
        super.onDismiss();
        (contentView.findViewById<ImageView>(R.id.img_anim).drawable as AnimationDrawable).apply {
            stop();
        }

    }

}
