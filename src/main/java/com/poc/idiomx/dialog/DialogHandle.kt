/*
 * Contract DialogManager uses to show, dismiss and order dialogs; ordering compares priority, and
 * hostActivity ties each dialog to its activity.
 */
package com.poc.idiomx.dialog

import android.app.Activity

interface DialogHandle<T> : Comparable<DialogHandle<*>> {
    val isShowing: Boolean

    fun onShow()

    fun onDismiss()

    fun setSuppressCallback(suppress: Boolean)

    val priority: Int


    val tag: Any

    val hostActivity: Activity
}
