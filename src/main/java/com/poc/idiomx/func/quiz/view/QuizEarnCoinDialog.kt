/*
 * Shows a "+coinCount" reward dialog with a light image spinning behind the coins, and after a
 * short delay launches a coin spawn animation from the coin image toward destination. Touch
 * dismissal is off, so the dialog closes from the spawn callback once it reports an index equal to
 * refCount.
 */
package com.poc.idiomx.func.quiz.view

import android.app.Activity
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import com.dorrofen.shenbi.R
import com.poc.idiomx.dialog.BaseDialog
import com.poc.idiomx.getWindowCenter
import com.poc.idiomx.runOnMainDelayed
import com.poc.idiomx.view.GlobalAnimationLayer
import com.poc.idiomx.view.StrokeTextView

/**
 * destination holds the window x at index 0 and y at index 1.
 */
class QuizEarnCoinDialog(activity: Activity, tag: String, private val destination: IntArray, private val coinCount: Int) :
    BaseDialog<QuizEarnCoinDialog>(activity, tag) {

    override fun getContentLayoutId(): Int {
        return R.layout.quiz_earn_coin_dialog
    }

    override fun onCreate() {
        super.onCreate()
        updateDismissOnTouch(false)
        contentView.findViewById<StrokeTextView>(R.id.stv_earn_coin).text = "+$coinCount"
        runOnMainDelayed(300) {
            // Read 300 ms after creation: the coin image's center in window coordinates, the spawn
            // start point.
            val from = rootLayout.findViewById<ImageView>(R.id.img_coins).getWindowCenter()
            GlobalAnimationLayer.startSpawn(0, 12, from[0], from[1], destination[0], destination[1]) { index, refCount ->
                if (index == refCount) {
                    dismiss()
                }
            }
        }
    }

    override fun onShow() {
        super.onShow()
        // A pivot of 0.5 relative to self turns the light about its own center, once every 6000
        // ms, forever and at constant speed.
        val rotateAnimation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotateAnimation.repeatCount = Animation.INFINITE
        rotateAnimation.duration = 6000
        rotateAnimation.interpolator = LinearInterpolator()
        contentView.findViewById<ImageView>(R.id.img_coins_light).startAnimation(rotateAnimation)
    }
}
