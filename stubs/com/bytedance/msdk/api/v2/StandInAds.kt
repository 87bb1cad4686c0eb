// Stand-in for the GroMore ad SDK (com.bytedance.msdk), not served by any registry: what every
// stand-in ad shares. Ads load at once (the result is posted to the main looper); where a view is
// asked for, the ad is one solid-colour TextView reading "广告"; full-screen ads cover the activity
// with that view and a "关闭" label that closes them.
package com.bytedance.msdk.api.v2

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

internal object StandInAds {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun post(action: () -> Unit) {
        mainHandler.post(action)
    }

    /** The placeholder ad view; onShow runs once, when it first reaches a window. */
    fun adView(context: Context, onShow: () -> Unit, onClick: () -> Unit): TextView =
        TextView(context).apply {
            text = "广告"
            gravity = Gravity.CENTER
            textSize = 24f
            setTextColor(Color.BLACK)
            setBackgroundColor(Color.parseColor("#FFD54F"))
            minimumHeight = 120
            setOnClickListener { onClick() }
            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    v.removeOnAttachStateChangeListener(this)
                    onShow()
                }

                override fun onViewDetachedFromWindow(v: View) {}
            })
        }

    /** Covers the activity's content with the placeholder; "关闭" removes it and calls onClose. */
    fun showFullScreen(activity: Activity, onShow: () -> Unit, onClick: () -> Unit, onClose: () -> Unit) {
        val root = activity.findViewById<ViewGroup>(android.R.id.content)
        val layer = FrameLayout(activity)
        layer.addView(adView(activity, onShow, onClick), FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        layer.addView(closeLabel(activity) {
            root.removeView(layer)
            onClose()
        }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        root.addView(layer, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /** The placeholder with a "关闭" label in its corner, for ads shown inside a container. */
    fun closableView(context: Context, onShow: () -> Unit, onClick: () -> Unit, onClose: () -> Unit): View {
        val layer = FrameLayout(context)
        layer.addView(adView(context, onShow, onClick), FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        layer.addView(closeLabel(context) {
            (layer.parent as? ViewGroup)?.removeView(layer)
            onClose()
        }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        return layer
    }

    private fun closeLabel(context: Context, onClose: () -> Unit) = TextView(context).apply {
        text = "关闭"
        textSize = 18f
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.DKGRAY)
        setPadding(24, 12, 24, 12)
        setOnClickListener { onClose() }
    }
}
