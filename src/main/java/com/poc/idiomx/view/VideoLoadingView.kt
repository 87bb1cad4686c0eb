/*
 * Touch-blocking overlay: dispatchTouchEvent returns true without calling super, so neither its
 * children nor views behind it get touches.
 */
package com.poc.idiomx.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout

class VideoLoadingView(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }
}
