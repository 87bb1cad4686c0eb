/*
 * Draws reward markers (an envelope, a person head or a house icon) along the top of a
 * ProgressBar. Each marker is placed at the fraction item.index / max of the view's width.
 * addProgress and clearProgress change the marker list and call invalidate. onLayout computes one
 * shared bounds rect that onDraw gives to every icon, so markers are only placed correctly after a
 * layout pass.
 */
package com.poc.idiomx.func.quiz.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.core.content.res.ResourcesCompat
import com.dorrofen.shenbi.R
import com.poc.idiomx.func.main.HouseGoldManager
import com.poc.idiomx.func.main.PersonMgr

class QuizProgressBar(context: Context, attributeSet: AttributeSet) : ProgressBar(context, attributeSet) {
    /**
     * index uses the same scale as the bar's max; type is one of the TYPE_ constants; level picks
     * the icon through PersonMgr or HouseGoldManager.
     */
    private class ProgressItem {
        var index = 0
        var type = 0
        var level = 0
    }

    companion object {
        private const val TYPE_ENVELOPE = 0//红包
        private const val TYPE_PERSON = 1//人
        private const val TYPE_HOUSE = 2//房子
    }

    private val progressList = ArrayList<ProgressItem>()
    private val bounds = Rect()
    /**
     * Loaded once and reused on every draw; its bounds are only set in onLayout.
     */
    private val envelopeDrawable: Drawable = ResourcesCompat.getDrawable(resources,R.drawable.quiz_progress_icon_envelope,null)!!

    fun addProgress(index: Int, type: Int, level: Int) {
        val item = ProgressItem()
        item.index = index
        item.type = type
        item.level = level
        progressList.add(item)
        invalidate()
    }

    fun clearProgress(){
        progressList.clear()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (progressList.isNotEmpty()) {
            val range = 0 until progressList.size
            // Walking the list backwards draws the first-added marker last, so it sits on top
            // wherever markers overlap.
            for (index in range.reversed()) {
                val item = progressList[index]
                // A type outside the three constants yields null, and that item is skipped without
                // drawing.
                val drawable = when (item.type) {
                    TYPE_ENVELOPE -> envelopeDrawable
                    TYPE_PERSON -> {
                        val drawableId = PersonMgr.getHeadDrawable(item.level)
                        // Person and house icons are fetched from resources again on every draw
                        // and given the shared bounds.
                        val drawable = ResourcesCompat.getDrawable(resources, drawableId, null)!!
                        drawable.setBounds(bounds)
                        drawable
                    }
                    TYPE_HOUSE -> {
                        val drawableId = HouseGoldManager.getHouseSmallIcon(item.level)
                        val drawable = ResourcesCompat.getDrawable(resources, drawableId, null)!!
                        drawable.setBounds(bounds)
                        drawable
                    }
                    else -> null
                }
                if (drawable != null) {
                    canvas.save()
                    // The last marker in the list is shifted left by sw_10dp and every other
                    // marker by sw_5dp.
                    val diffX = if (index == progressList.size - 1) {
                        resources.getDimensionPixelSize(R.dimen.sw_10dp)
                    } else {
                        resources.getDimensionPixelSize(R.dimen.sw_5dp)
                    }
                    // The bounds are centred on x = 0, so this translation centres the icon on its
                    // progress point: index 5, max 10 and width 600 give 300 minus diffX.
                    canvas.translate((item.index.toFloat() / max) * width.toFloat() - diffX, 0f)
                    drawable.draw(canvas)
                    canvas.restore()
                }
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val drawableWidth = resources.getDimension(R.dimen.sw_130dp)
        val drawableHeight = resources.getDimension(R.dimen.sw_120dp)
        // The rect is centred horizontally on the origin and ends at y = 0, so the icon sits above
        // the translated origin; a 130 by 120 px size gives left −65, top −120, right 65, bottom
        // 0.
        val leftVal = -drawableWidth / 2
        val topVal = 0 - drawableHeight
        bounds.set(leftVal.toInt(), topVal.toInt(), (leftVal + drawableWidth).toInt(), 0)
        envelopeDrawable.bounds = bounds
    }
}
