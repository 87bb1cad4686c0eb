/*
 * Shows or hides a touch-swallowing overlay from anywhere through the default EventBus. showBlock
 * and hideBlock post a ValueHolder, and every BlockView currently attached and registered sets its
 * own visibility from that value. Registration and the static reference follow window attach and
 * detach, so only views in a window react.
 */
package com.poc.idiomx.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.poc.idiomx.splash.ValueHolder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.lang.ref.WeakReference

class BlockView(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {
    companion object {
        /**
         * Holds the most recently attached view. isBlockShown checks only this one and returns
         * false when none is held.
         */
        private var instance: WeakReference<BlockView>? = null
        fun showBlock() {
            EventBus.getDefault().post(ValueHolder(1))
        }

        fun isBlockShown() = instance?.get()?.visibility == VISIBLE

        fun hideBlock() {
            EventBus.getDefault().post(ValueHolder(2))
        }
    }

    @Subscribe
    fun onBlockViewEvent(event: ValueHolder) {
        // Any ValueHolder posted on the default bus reaches this method. Only value 1 shows the
        // view, and every other value hides it.
        val visible = event.value == 1
        visibility = if (visible) VISIBLE else GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
        instance = WeakReference(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
        if (instance?.get() == this) instance = null
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Claims every touch, so while the view is visible nothing beneath it gets touches.
        return true
    }
}
