/*
 * Renders one quiz grid cell from its QuizCell and plays feedback animations on that cell.
 * updateView reads gridItem's state and its expected and entered text, then restyles the tv_word
 * StrokeTextView and the background drawable, so it must be called again whenever gridItem or its
 * fields change. flyCoins pulses the cell and launches a coin flight on GlobalAnimationLayer from
 * the cell's window center, using the animating flag to ignore calls while a pulse runs.
 * shakeWrong wobbles the cell and plays the wrong-answer sound.
 */
package com.poc.idiomx.func.quiz.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.dorrofen.shenbi.R
import com.poc.idiomx.AnimationEndListener
import com.poc.idiomx.UiUtils
import com.poc.idiomx.func.quiz.QuizCell
import com.poc.idiomx.sound.SoundManager
import com.poc.idiomx.view.GlobalAnimationLayer
import com.poc.idiomx.view.StrokeTextView

class GridItemView(context: Context, attributeSet: AttributeSet) : ConstraintLayout(context, attributeSet) {
    var gridItem: QuizCell? = null
    /**
     * Text color for blank cells; 0 as an ARGB int is fully transparent, and this private field is
     * never reassigned in the class.
     */
    private var blankTextColor = 0
    private val normalTextColor = Color.parseColor("#714F46")
    private val answeredCorrectTextColor = Color.parseColor("#FCFCE3")
    private val answeredWrongTextColor = Color.parseColor("#DD0000")
    private val idiomCorrectTextColor = Color.parseColor("#FCFCE3")

    /**
     * Stroke colors are hex strings passed to StrokeTextView.setStrokeColor; the 00 alpha byte in
     * the normal and blank values makes their stroke invisible.
     */
    private val normalStrokeColor = "#00FFFFFF"
    private val answeredCorrectStrokeColor = "#D25700"
    private val answeredWrongStrokeColor = "#FFFFFF"
    private val idiomCorrectStrokeColor = "#568024"
    private val blankStrokeColor = "#00FFFFFF"
    /**
     * True from a flyCoins call until its scale animation ends; it blocks overlapping pulses and
     * coin flights.
     */
    private var animating = false

    fun updateView() {
        // The default text is the expected character. BLANK clears it, and the two ANSWERED states
        // replace it with the entered one, while NORMAL and IDIOM_CORRECT keep it. With no
        // gridItem the text becomes null and the else branch leaves the styling unchanged.
        findViewById<StrokeTextView>(com.poc.idiomx.R.id.tv_word).text = gridItem?.expected
        when(gridItem?.state) {
            QuizCell.CellState.NORMAL -> {
                findViewById<StrokeTextView>(com.poc.idiomx.R.id.tv_word).setStrokeColor(normalStrokeColor)
                findViewById<StrokeTextView>(com.poc.idiomx.R.id.tv_word).setStrokeSize(0)
                findViewById<StrokeTextView>(com.poc.idiomx.R.id.tv_word).setTextColor(normalTextColor)
                background = ResourcesCompat.getDrawable(resources, R.drawable.idiom_quiz_grid_item_normal, null)
            }
            QuizCell.CellState.BLANK -> {
                findViewById<StrokeTextView>(com.poc.idiomx.R.id.tv_word).setTextColor(blankTextColor)
                findViewById<StrokeTextView>(com.poc.idiomx.R.id.tv_word).setStrokeColor(blankStrokeColor)
                findViewById<StrokeTextView>(com.poc.idiomx.R.id.tv_word).setStrokeSize(0)
                findViewById<StrokeTextView>(com.poc.idiomx.R.id.tv_word).text = ""
                background =
                    if (gridItem!!.highlighted) {
                        ResourcesCompat.getDrawable(resources, R.drawable.idiom_quiz_grid_item_selected, null)
                    } else {
                        ResourcesCompat.getDrawable(resources, R.drawable.idiom_quiz_grid_item_blank, null)
                    }
            }
            QuizCell.CellState.ANSWERED_CORRECT -> {
                findViewById<StrokeTextView>(com.poc.idiomx.R.id.tv_word).setStrokeColor(answeredCorrectStrokeColor)
                // The answered and idiom-correct states share a stroke width taken in pixels from
                // the sw_8dp dimension, while NORMAL and BLANK set the width to 0.
                findViewById<StrokeTextView>(com.poc.idiomx.R.id.tv_word).setStrokeSize(resources.getDimensionPixelSize(R.dimen.sw_8dp))
                findViewById<StrokeTextView>(com.poc.idiomx.R.id.tv_word).setTextColor(answeredCorrectTextColor)
                findViewById<StrokeTextView>(com.poc.idiomx.R.id.tv_word).text = gridItem?.entered
                background =
                    ResourcesCompat.getDrawable(resources, R.drawable.idiom_quiz_grid_item_answered_correct, null)
            }
            QuizCell.CellState.ANSWERED_WRONG -> {
                findViewById<StrokeTextView>(com.poc.idiomx.R.id.tv_word).setStrokeColor(answeredWrongStrokeColor)
                findViewById<StrokeTextView>(com.poc.idiomx.R.id.tv_word).setStrokeSize(resources.getDimensionPixelSize(R.dimen.sw_8dp))
                findViewById<StrokeTextView>(com.poc.idiomx.R.id.tv_word).setTextColor(answeredWrongTextColor)
                findViewById<StrokeTextView>(com.poc.idiomx.R.id.tv_word).text = gridItem?.entered
                background =
                    ResourcesCompat.getDrawable(resources, R.drawable.idiom_quiz_grid_item_answered_wrong, null)
            }
            QuizCell.CellState.IDIOM_CORRECT -> {
                findViewById<StrokeTextView>(com.poc.idiomx.R.id.tv_word).setStrokeColor(idiomCorrectStrokeColor)
                findViewById<StrokeTextView>(com.poc.idiomx.R.id.tv_word).setStrokeSize(resources.getDimensionPixelSize(R.dimen.sw_8dp))
                findViewById<StrokeTextView>(com.poc.idiomx.R.id.tv_word).setTextColor(idiomCorrectTextColor)
                background =
                    ResourcesCompat.getDrawable(resources, R.drawable.idiom_quiz_grid_item_correct, null)
            }
            else -> {
            }
        }
    }

    fun flyCoins(startOffset: Long, coinDestination: IntArray) {
        // A second call during the pulse returns here, so it starts neither the scale nor another
        // coin flight.
        if (animating) return
        animating = true
        val anim = ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f)
        anim.duration = 300
        // CycleInterpolator(0.5f) runs half a sine cycle, so the scale rises from 1.0 to 1.5 at
        // about 150 ms and falls back to 1.0 at 300 ms.
        anim.interpolator = CycleInterpolator(0.5f)
        // The same startOffset is passed to the coin flight below, so callers can stagger several
        // cells and each pulse stays in step with its coin.
        anim.startOffset = startOffset
        anim.setAnimationListener(object : AnimationEndListener() {
            override fun onAnimationEnd(animation: Animation?) {
                // Clearing the flag here re-enables flyCoins only once the pulse, including its
                // start offset, has finished.
                animating = false
            }
        })
        startAnimation(anim)
        // The flight starts at this view's center in window coordinates; coinDestination is read
        // at indices 0 and 1 as x and y, so it needs at least two elements.
        val srcWindowXY = UiUtils.getWindowCenter(this)
        GlobalAnimationLayer.startFly(srcWindowXY[0], srcWindowXY[1],
            coinDestination[0], coinDestination[1], startOffset)
    }

    fun shakeWrong() {
        // The pivot sits at the horizontal center and bottom edge, so the cell rocks on its base.
        val anim = RotateAnimation(0f, 7f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 1.0f)
        anim.duration = 200
        // A full sine cycle swings to +7 degrees, back through 0 to -7 and back to 0 within 200
        // ms; repeatCount 2 runs it three times, about 600 ms in total.
        anim.interpolator = CycleInterpolator(1.0f)
        anim.repeatCount = 2
        startAnimation(anim)
        // The sound starts at once, alongside the first swing, not after the animation ends.
        SoundManager.playSounds(intArrayOf(R.raw.answer_wrong))
    }

    companion object
}
