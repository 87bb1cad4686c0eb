/*
 * Carries a dialog and whether it was shown or dismissed; BaseDialog posts it on EventBus.
 */
package com.poc.idiomx.dialog

class DialogEvent(val type: Int, val dialog: BaseDialog<*>) {
    companion object {
        const val TYPE_SHOW = 0
        const val TYPE_DISMISSED = 1
    }
}
