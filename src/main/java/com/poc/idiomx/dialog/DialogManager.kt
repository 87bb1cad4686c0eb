/*
 * Keeps at most one current dialog plus a sorted list of pending ones across activities.
 * showOrQueue displays a dialog at once when none is current and its activity is not finishing;
 * otherwise it queues the dialog. Dismissal clears the current slot. showPending, called after a
 * dismiss animation, later promotes the first queued dialog.
 */
package com.poc.idiomx.dialog

import android.app.Activity
import kotlin.reflect.KClass

object DialogManager {

    // 按优先级从高到低排列的对话框类型
    val types: Array<KClass<out BaseDialog<*>>> = arrayOf()

    private var currentDialog: DialogHandle<*>? = null
    private val pendingDialogs = ArrayList<DialogHandle<*>>()

    fun onActivityDestroyed(activity: Activity) {
        // Exceptions from onDismiss are swallowed, so cleanup for the destroyed activity still
        // completes.
        if (currentDialog?.hostActivity == activity) {
            try {
                currentDialog?.onDismiss()
            } catch (e: Exception) {

            }
            currentDialog = null
        }

        val iterator = pendingDialogs.iterator()
        while (iterator.hasNext()) {
            val dialog = iterator.next()
            if (dialog.hostActivity == activity) {
                iterator.remove()
            }
        }
    }

    fun dismiss(dialog: DialogHandle<*>) {
        // This does not start the next pending dialog; that happens later through notifyDismissed.
        if (dialog.isShowing) {
            dialog.onDismiss()
        }
        if (currentDialog == dialog) {
            currentDialog = null
        }
        pendingDialogs.remove(dialog)
    }

    fun hasDialogWithTag(tag: String): Boolean {

        // Only the queue is searched, not the current dialog.
        for (dialog in pendingDialogs) {
            if (dialog.tag == tag) {
                return true
            }
        }

        return false
    }

    fun dismissByTag(tag: Any?) {
        if (currentDialog != null) {
            // A null tag matches every dialog, which clears both the current and the pending ones.
            if (tag == null || currentDialog?.tag == tag) {
                try {
                    currentDialog!!.setSuppressCallback(true)
                    currentDialog!!.onDismiss()
                } catch (e: Exception) {

                }
                currentDialog = null
            }
        }
        pendingDialogs.removeAll { tag == null || it.tag == tag }
        showNextPending()
    }


    fun isDialogShowing(): Boolean {
        return currentDialog != null
    }

    fun showOrQueue(dialog: DialogHandle<*>) {
        if (isDialogShowing()) {
            // 如果当前有对话框在显示，放入待显示队列
            pendingDialogs.add(dialog)
            // Ordered by compareTo, which compares priority.
            pendingDialogs.sort()
        } else if (!dialog.hostActivity.isFinishing) {
            // 如果没有对话框在显示且宿主 Activity 没有在结束，直接显示对话框
            dialog.onShow()
            currentDialog = dialog
        } else {
            // 如果宿主 Activity 正在结束，尝试显示下一个待显示的对话框
            if (pendingDialogs.isNotEmpty()) {
                showNextPending()
            }
        }
    }


    // 从待显示队列中取出下一个对话框显示
    private fun showNextPending() {
        if (pendingDialogs.isNotEmpty()) {
            val pendingDialog = pendingDialogs.removeAt(0)
            showOrQueue(pendingDialog)
        }
    }

    fun showPending() {
        showNextPending()
    }

}
