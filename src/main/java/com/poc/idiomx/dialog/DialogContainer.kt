/*
 * Hosts the stack of visible dialogs as a FrameLayout overlay. Each shown dialog's root is added
 * full-size with a fade and an overshoot scale-in, and the newest dialog receives back presses and
 * outside taps. Dismissal plays a shrink and a fade. A listener on the fade then reports the
 * dismissal, drops the dialog from the list and removes its view, and it hides the container once
 * the list is empty.
 */
package com.poc.idiomx.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout

class DialogContainer(context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet) {

    private val dialogs = ArrayList<BaseDialog<*>>()

    fun handleBackPressed(): Boolean {
        // Returns false when no dialog is shown, so the caller can handle back itself.
        return if (dialogs.isNotEmpty()) {
            dialogs.last().onBackPressed()
        } else {
            false
        }
    }

    fun showDialog(dialog: BaseDialog<*>) {
        visibility = View.VISIBLE
        dialogs.add(dialog)

        dialog.rootLayout.alpha = 0f
        dialog.rootLayout.animate().alpha(1f).setDuration(300).start()
        dialog.contentView.scaleX = 0f
        dialog.contentView.scaleY = 0f
        dialog.contentView.animate().scaleX(1f).scaleY(1f).setDuration(500).setInterpolator(OvershootInterpolator()).start()
        addView(dialog.rootLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Only a modal top dialog reacts to an outside tap. For example, content at screen
        // (100,200) sized 300x400 gives the rect (100,200)-(400,600), so a release at (50,300)
        // falls outside and dismisses it.
        if (event?.action == MotionEvent.ACTION_UP) {
            val lastDialog = dialogs.lastOrNull()
            if (lastDialog != null && lastDialog.isModal()) {
                val location = IntArray(2)
                lastDialog.contentView.getLocationOnScreen(location)
                val rect = Rect(
                    location[0],
                    location[1],
                    location[0] + lastDialog.contentView.width,
                    location[1] + lastDialog.contentView.height
                )

                val hitArea = rect.contains(event.rawX.toInt(), event.rawY.toInt())

                if (!hitArea) {
                    lastDialog.dismiss()
                }
            }
        }

        // Consumes every touch that reaches the container, so nothing below the overlay receives
        // it.
        return true
    }

    fun dismissDialog(dialog: BaseDialog<*>) {
        // Blocks input so taps and dismiss() calls are ignored until the animation ends.
        dialog.setTouchBlocked(true)
        dialog.contentView.animate()
            .scaleX(0f).scaleY(0f)
            .setDuration(200)
            .setInterpolator(null)
            .start()

        // The listener sits on the 300 ms fade, the longer of the two animations, so cleanup
        // starts only after both finish.
        dialog.rootLayout.animate()
            .alpha(0f).setDuration(300)
            .setListener(DismissAnimatorListener(dialog, this))
            .start()
    }


    private class DismissAnimatorListener(
        private val dialog: BaseDialog<*>,
        private val container: DialogContainer
    ) : AnimatorListenerAdapter() {

        override fun onAnimationEnd(animation: Animator?) {
            // The callback and the request for the next pending dialog run before this dialog
            // leaves the list.
            dialog.notifyDismissed()
            container.dialogs.remove(dialog)
            dialog.setTouchBlocked(false)
            // 通过 post 延迟移除视图
            container.post { removeDialogView(container, dialog) }
        }

        private fun removeDialogView(container: DialogContainer, dialog: BaseDialog<*>) {
            container.removeView(dialog.rootLayout)
            // Set to INVISIBLE once empty, so the overlay no longer intercepts touches.
            if (container.dialogs.isEmpty()) {
                container.visibility = View.INVISIBLE
            }
        }
    }
}
