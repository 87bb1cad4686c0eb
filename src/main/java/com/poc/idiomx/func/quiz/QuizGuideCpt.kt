/*
 * Inflates the guide layout into this ConstraintLayout, places it relative to a screen point from
 * an int array, and hides it. showGuideAt sets the text and position, and hideGuide stops the
 * shake on the image passed in.
 */
package com.poc.idiomx.func.quiz

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorrofen.shenbi.R
import com.poc.idiomx.util.AnimationHelper
import com.poc.idiomx.view.StrokeTextView

class QuizGuideCpt(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    init {
        val layoutInflater = LayoutInflater.from(context)
        layoutInflater.inflate(R.layout.cpt_quiz_guide, this, true)
    }

    fun showGuideAt(loc: IntArray, text: String) {
        findViewById<StrokeTextView>(com.poc.idiomx.R.id.stv_guide_desc).text = text
        val marginTop = resources.getDimensionPixelSize(R.dimen.sw_10dp)
        val marginGuide = resources.getDimensionPixelSize(R.dimen._sw_110dp)
        // The first array element sets x and the last sets y, each offset by its own dimension
        // resource.
        x = loc.first().toFloat() + marginTop
        y = loc.last().toFloat() + marginGuide
    }

    fun hideGuide(imageView: ImageView) {
        visibility = GONE
        AnimationHelper.stopShake(imageView)
    }
}
