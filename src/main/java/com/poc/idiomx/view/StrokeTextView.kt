/*
 * Draws outlined text by keeping a second, unattached TextView built from the same attributes and
 * painting it with a FILL_AND_STROKE paint underneath this view's own text. When the stroke width
 * is non-zero, onMeasure copies the text across and measures the copy, onLayout gives it the same
 * bounds and onDraw paints it first, so the outline sits behind the normal glyphs. Stroke settings
 * are read once from XML and pushed into the copy's paint by updateStrokePaint, which each setter
 * calls again. Click sounds go to a SoundEffect helper first and fall back to the platform sound.
 */
package com.poc.idiomx.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.SoundEffectConstants
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.poc.idiomx.R
import com.poc.idiomx.func.main.widget.FontCache
import com.poc.idiomx.sound.SoundEffect

/**
 * 带描边效果的TextView
 */
class StrokeTextView(
    context: Context,
    attrs: AttributeSet?
) : AppCompatTextView(context, attrs) {

    /**
     * 阴影文字显示
     */
    private val strokeView: TextView = TextView(context, attrs)
    //描边size
    private var strokeWidth: Int = 0
    //描边颜色
    private var strokeColor: String = ""
    /**
     * Asset path of a custom font; when it is empty, the typeface from the theme or XML is kept.
     */
    private var fontAssetName: String = ""

    private val soundHelper = SoundEffect()

    init {
        initAttributes(context, attrs)
        // initAttributes has to run first so that updateStrokePaint sees the width, colour and
        // typeface read from XML.
        updateStrokePaint()
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView)

        // The width is read in pixels, and the default of 0 turns off all outline measuring,
        // layout and drawing.
        strokeWidth = ta.getDimensionPixelSize(R.styleable.StrokeTextView_android_strokeWidth, 0)
        strokeColor = ta.getString(R.styleable.StrokeTextView_android_strokeColor) ?: ""
        fontAssetName = ta.getString(R.styleable.StrokeTextView_font_asset_name) ?: ""
        if (fontAssetName.isNotEmpty()) {
            val assetManager = resources.assets
            val font = FontCache.loadFont(assetManager, fontAssetName)
            typeface = font
        }
        includeFontPadding = false
        strokeView.includeFontPadding = false

        if (attrs != null) soundHelper.applyAttributes(this, attrs)
        // Turns literal backslash-n pairs in the XML text into real line breaks, so "A\nB" written
        // in XML shows as two lines.
        text = text.toString().replace("\\n", "\n")
        // Extra spacing is added only when XML set none and the text is not purely numeric, which
        // gives the stroke room between glyphs.
        if (strokeWidth != 0 && !isNumeric(text.toString()) && letterSpacing == 0f) {
            letterSpacing = 0.12f
            strokeView.letterSpacing = 0.12f
        }
        ta.recycle()


    }

    /**
     * Returns true when every character is a digit, '.' or '+', so "1.5+" counts as numeric and
     * "12a" does not.
     */
    private fun isNumeric(str: String): Boolean {
        for (i in str.length - 1 downTo 0) {
            val char = str[i]
            if (!Character.isDigit(char) && char.toString() != "." && char.toString() != "+") {
                return false
            }
        }
        return true
    }

    fun applyLetterSpacing(fl: Float) {
        letterSpacing = fl
        strokeView.letterSpacing = fl
        updateStrokePaint()
        invalidate()
    }


    /**
     * Does nothing unless the width is positive and a colour is set. The typeface, size and
     * gravity are copied so the outline glyphs line up with the main text. Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse, such as "#GG0000".
     */
    fun updateStrokePaint() {
        if (strokeWidth > 0 && strokeColor.isNotEmpty()) {

            val strokePaint = strokeView.paint
            strokePaint.strokeWidth = strokeWidth.toFloat()
            strokePaint.style = Paint.Style.FILL_AND_STROKE
            strokePaint.typeface = typeface
            strokePaint.textSize = textSize
            strokeView.setTextColor(Color.parseColor(strokeColor))
            strokeView.gravity = gravity
        }
    }

    /**
     * 设置描边颜色
     */
    fun setStrokeColor(strokeColor: String) {
        this.strokeColor = strokeColor
        updateStrokePaint()
        invalidate()
    }

    /**
     * 设置描边size
     */
    fun setStrokeSize(strokeSize: Int) {
        // Unlike the XML path, this sets spacing back to 0 when the stroke is removed or the text
        // is numeric, which overrides any custom letter spacing.
        strokeWidth = strokeSize
        // 有描边且非纯数字时加大字间距
        if (strokeSize != 0 && !isNumeric(text.toString())) {
            letterSpacing = 0.12f
            strokeView.letterSpacing = 0.12f
        } else {
            letterSpacing = 0f
            strokeView.letterSpacing = 0f
        }
        // 更新
        updateStrokePaint()
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        // The copy is drawn first so the main text covers the inner part of the stroke.
        if (strokeWidth != 0)
            strokeView.draw(canvas)
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (strokeWidth != 0)
            strokeView.layout(left, top, right, bottom)
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (strokeWidth != 0) {
            strokeView.text.let {
                // The text is copied only when it changed, and postInvalidate schedules a redraw
                // with the new outline.
                if (it == null || it != text) {
                    strokeView.text = text
                    postInvalidate()
                }
            }
            // Measuring with the same specs gives the copy the same size as this view.
            strokeView.measure(widthMeasureSpec, heightMeasureSpec)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun playSoundEffect(soundConstant: Int) {
        if (soundConstant == SoundEffectConstants.CLICK) {
            // When the helper reports that it did not play, the default click sound is used.
            if (!soundHelper.playSound()) {
                super.playSoundEffect(soundConstant)
            }
        } else {
            super.playSoundEffect(soundConstant)
        }
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams) {
        // Keeps the copy's layout params in step with this view's params.
        strokeView.layoutParams = params
        super.setLayoutParams(params)
    }
}
