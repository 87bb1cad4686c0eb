/*
 * Draws a six-segment prize wheel and spins it to a chosen segment. onDraw rotates a background
 * image by rotateAngle, then draws each segment's label and bitmap above the center, turned 60°
 * further per segment. spinTo passes fifteen turns minus the segment offset to TurntableAnimator,
 * whose updates set rotateAngle and redraw. canSpinTo retargets a running spin, setIndex jumps
 * without animation, and reset cancels both animators.
 */
package com.poc.idiomx.func.turntable

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.dorrofen.shenbi.R
import com.poc.idiomx.func.main.widget.FontCache

class TurntableView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * labels, segmentBitmaps and segmentColors are parallel arrays indexed by segment, so their
     * orders must match.
     */
    private val labels = arrayOf(
        resources.getString(R.string.turntable_reward_withdraw),
        resources.getString(R.string.turntable_reward_coin),
        resources.getString(R.string.turntable_reward_withdraw),
        resources.getString(R.string.turntable_reward_cash),
        resources.getString(R.string.turntable_reward_withdraw),
        resources.getString(R.string.turntable_reward_cash)
    )
    private val segmentCount = labels.size
    /**
     * 360 / 6 = 60° per segment.
     */
    private val segmentAngle = 360f / segmentCount
    private val iconBitmap: Bitmap
    private val ivSrc = Rect()
    private val ivDst = RectF()
    private val segmentBitmaps: Array<Bitmap>
    private val segmentColors: Array<Int>
    private val textPaint: TextPaint
    private val segmentPaint: Paint
    private val bitmapPaint: Paint

    private var centerX = 0f
    private var centerY = 0f
    private var radius = 0f

    private var rotateAngle = 0f
    private val animator: ValueAnimator
    private val spinAnimator = TurntableAnimator()

    init {
        val bitmapWithdraw = BitmapFactory.decodeResource(resources, R.drawable.turntable_withdraw)
        val bitmapCoin = BitmapFactory.decodeResource(resources, R.drawable.turntable_coin)
        val bitmapCash = BitmapFactory.decodeResource(resources, R.drawable.turntable_cash)
        iconBitmap = BitmapFactory.decodeResource(resources, R.drawable.turntable_icon)
        ivSrc.set(0, 0, iconBitmap.width, iconBitmap.height)
        segmentBitmaps = arrayOf(
            bitmapWithdraw,
            bitmapCoin,
            bitmapWithdraw,
            bitmapCash,
            bitmapWithdraw, bitmapCash
        )
        val color1 = Color.parseColor("#ffffc049")
        val color2 = Color.parseColor("#ffffea8a")
        segmentColors = arrayOf(
            color1,
            color2,
            color1,
            color2,
            color1,
            color2
        )
        textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        textPaint.typeface = FontCache.loadFont(resources.assets, resources.getString(R.string.font_chinese))
        textPaint.isAntiAlias = true
        textPaint.textSize = resources.getDimension(R.dimen.sw_50sp)
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.color = Color.parseColor("#ffb14f52")

        segmentPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        bitmapPaint.isAntiAlias = true

        animator = ValueAnimator()
        animator.interpolator = AccelerateDecelerateInterpolator()
    }

    fun reset() {
        animator.removeAllUpdateListeners()
        animator.removeAllListeners()
        animator.cancel()
        spinAnimator.cancel()
        setIndex(0)
    }

    fun spinTo(index: Int, endCallBack: () -> Unit) {
        // Accepts 0 through segmentCount inclusive; index 6 gives 5040°, which rests at the same
        // angle as index 0.
        if (index < 0 || index > segmentCount) {
            return
        }
        // Example: index 2 gives 5400 - 120 = 5280°, which is -120° mod 360, so segment 2, drawn
        // at rotateAngle + 120°, ends at 0°, straight above the center.
        val endRotation = 360f * 15 - index * segmentAngle
        spinAnimator.start(0f, endRotation)
        // The listeners can be set after start because start only posts the first frame, which
        // runs later on the main looper.
        spinAnimator.endCallback = endCallBack
        spinAnimator.updateListener = {
            rotateAngle = it
            invalidate()
        }
    }

    fun canSpinTo(index: Int): Boolean {
        if (index < 0 || index > segmentCount) {
            return false
        }
        val endRotation = 360f * 15 - index * segmentAngle
        // Uses the same end angle as spinTo; outside the animator's last 500 ms this returns
        // false.
        return spinAnimator.retarget(endRotation)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var angle = rotateAngle
        canvas.save()
        canvas.rotate(angle, centerX, centerY)
        canvas.drawBitmap(iconBitmap, ivSrc, ivDst, bitmapPaint)
        canvas.restore()

        for (i in 0 until segmentCount) {
            canvas.save()
            canvas.rotate(angle, centerX, centerY)
            segmentPaint.color = segmentColors[i % segmentColors.size]
            // At angle 0 the label's top edge sits 54dp below the view's top and the bitmap's top
            // sits at 150dp, both centered on centerX.
            canvas.drawText(labels[i], centerX, -textPaint.fontMetrics.ascent + resources.getDimension(R.dimen.sw_54dp), textPaint)
            canvas.drawBitmap(segmentBitmaps[i], centerX - segmentBitmaps[i].width / 2, resources.getDimension(R.dimen.sw_150dp), bitmapPaint)
            canvas.restore()
            angle += segmentAngle
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // Only an EXACTLY height keeps its size; otherwise height equals width, so a 600 px width
        // with an AT_MOST height gives 600 x 600.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            heightSize = widthSize
        }

        radius = (widthSize - paddingLeft - paddingRight) / 2f

        // The center of the padded area, used as the pivot for all rotation.
        centerX = paddingLeft + (widthSize - paddingLeft - paddingRight) / 2f
        centerY = paddingTop + (heightSize - paddingTop - paddingBottom) / 2f

        // The background image is scaled to fill the padded rect.
        ivDst.set(paddingLeft.toFloat(), paddingTop.toFloat(), (widthSize - paddingRight).toFloat(), (heightSize - paddingBottom).toFloat())
        setMeasuredDimension(widthSize, heightSize)
    }

    fun setIndex(index: Int) {
        // Rotates clockwise by index*60°, so segment (6 - index) % 6 ends at the top, whereas
        // spinTo(index) brings segment index there.
        rotateAngle = index * segmentAngle
        invalidate()
    }
}
