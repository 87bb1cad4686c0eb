/*
 * Overlay that plays short flying-item animations, where an item's type picks a coin, envelope or
 * pen drawable. The companion functions forward to the most recently attached layer, held weakly,
 * or run the callback at once when there is none. Each animation adds an AnimItem to beans, and
 * its update listeners move the item and invalidate. onDraw paints every visible item centred on
 * its position. Ending animations remove their item, and the layer hides once beans is empty.
 */
package com.poc.idiomx.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.content.res.ResourcesCompat
import com.dorrofen.shenbi.R
import com.poc.idiomx.sound.SoundManager
import java.lang.ref.WeakReference
import java.util.Random
import kotlin.math.cos
import kotlin.math.sin

class GlobalAnimationLayer @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet
) : View(context, attributeSet) {

    /**
     * True during a spawn or a callback fly. It decides touch dispatch, and hideWhenIdle resets
     * it.
     */
    private var animating = false
    private val random = Random()
    /**
     * Pixel sizes per item type, used for drawable bounds and to centre each item in onDraw.
     */
    private val coinW = resources.getDimensionPixelSize(R.dimen.sw_100dp)
    private val coinH = resources.getDimensionPixelSize(R.dimen.sw_100dp)
    private val envelopW = resources.getDimensionPixelSize(R.dimen.sw_95dp)
    private val envelopH = resources.getDimensionPixelSize(R.dimen.sw_114dp)
    private val inkW = resources.getDimensionPixelSize(R.dimen.sw_66dp)
    private val inkH = resources.getDimensionPixelSize(R.dimen.sw_66dp)
    /**
     * Bounds are set once at the origin. onDraw moves the canvas for each item instead of changing
     * bounds.
     */
    private val coinDrawable = ResourcesCompat.getDrawable(resources, R.drawable.anim_coin, null)!!
        .also { it.setBounds(0, 0, coinW, coinH) }
    private val envelopDrawable =
        ResourcesCompat.getDrawable(resources, R.drawable.anim_envelope, null)!!
            .also { it.setBounds(0, 0, envelopW, envelopH) }
    private val inkDrawable = ResourcesCompat.getDrawable(resources, R.drawable.icon_pen, null)!!
        .also { it.setBounds(0, 0, inkW, inkH) }
    private val beans = ArrayList<AnimItem>()

    /**
     * Type 0, 1 and 2 select the coin, envelope and pen drawables, and any other value is skipped
     * when drawing. alpha runs from 0 to 1.
     */
    inner class AnimItem(val type: Int) {
        var positionX = 0f
        var positionY = 0f
        var alpha = 0f
        // An item with visible set to false stays in beans but is not drawn.
        var visible = true
    }

    companion object {
        private var instance: WeakReference<GlobalAnimationLayer>? = null

        fun startSpawn(
            coinType: Int,
            count: Int,
            startX: Int,
            startY: Int,
            endX: Int,
            endY: Int,
            callback: ((Int, Int) -> Unit)?
        ) {
            val g = instance?.get()
            // With no attached layer, the callback gets (0, 0) at once so the caller can still
            // continue.
            if (g == null) callback?.invoke(0, 0)
            else g.spawnCoins(
                coinType, count, startX, startY, endX, endY,
                callback
            )
        }

        fun startFly(
            fromX: Int,
            fromY: Int,
            toX: Int,
            toY: Int,
            delayMs: Long
        ) {
            instance?.get()?.startFly(fromX, fromY, toX, toY, delayMs)
        }

        fun startFlyWithCallback(
            fromX: Int,
            fromY: Int,
            toX: Int,
            toY: Int,
            finishedActionCallback: () -> Unit
        ) {
            val g = instance?.get()
            if (g == null) finishedActionCallback()
            else g.startFlyWithCallback(
                fromX, fromY, toX, toY,
                finishedActionCallback
            )
        }
    }

    /**
     * Starts count independent two-phase animations that share one finished counter, so callback
     * receives (1, count) up to (count, count) as items land. Each item bursts outward over 400 ms
     * while fading in, then decelerates over 700 ms to the end point.
     */
    private fun spawnCoins(
        coinType: Int, count: Int, startX: Int, startY: Int,
        endX: Int, endY: Int, callback: ((count: Int, total: Int) -> Unit)?
    ) {
        setAnimating(true)
        SoundManager.playSounds(intArrayOf(R.raw.treasure_opened))
        var finished = 0
        for (i in 0 until count) {
            // The delay is 30 to 450 ms in 30 ms steps, which staggers the items.
            val startDelay = (random.nextInt(15) + 1) * 30L
            // The angle is 20 to 360 degrees in 20-degree steps. Screen y grows downward, so 90
            // degrees places the burst point straight below the start.
            val angle = (random.nextInt(18) + 1) * 20
            // The burst radius is sw_70dp plus a random extra below sw_100dp, in pixels.
            val distance = resources.getDimensionPixelSize(R.dimen.sw_70dp) +
                    random.nextInt(resources.getDimensionPixelSize(R.dimen.sw_100dp))
            val tx = (startX + distance * cos(Math.toRadians(angle.toDouble()))).toFloat()
            val ty = (startY + distance * sin(Math.toRadians(angle.toDouble()))).toFloat()
            // (tx2, ty2) is the offset from start to burst point, and (rx, ry) the offset from
            // burst point to end. For example, start (100, 100), distance 200 and angle 90 give a
            // burst point of (100, 300). With end (500, 50), rx = 400 and ry = -250.
            val tx2 = tx - startX
            val ty2 = ty - startY
            val rx = endX - tx
            val ry = endY - ty
            val bean = AnimItem(coinType)
            bean.positionX = startX.toFloat()
            bean.positionY = startY.toFloat()
            beans.add(bean)

            ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 400
                addUpdateListener {
                    bean.positionX = startX + tx2 * it.animatedFraction
                    bean.positionY = startY + ty2 * it.animatedFraction
                    bean.alpha = it.animatedFraction
                    invalidate()
                }

                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        invalidate()
                        // Snaps to the exact burst point and full alpha, so the second phase
                        // starts from a known place.
                        bean.positionX = startX + tx2
                        bean.positionY = startY + ty2
                        bean.alpha = 1f
                        val rX = bean.positionX
                        val rY = bean.positionY

                        ValueAnimator.ofFloat(0f, 1f).apply {
                            interpolator = DecelerateInterpolator()
                            duration = 700
                            addUpdateListener {
                                bean.positionX = rX + rx * it.animatedFraction
                                bean.positionY = rY + ry * it.animatedFraction
                                invalidate()
                            }
                            addListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) {
                                    invalidate()
                                    // finished is captured by the listeners of all items, so it
                                    // counts landings across the whole spawn.
                                    finished++
                                    callback?.invoke(finished, count)
                                    beans.remove(bean)
                                    hideWhenIdle()
                                }
                            })
                        }.start()
                    }
                })
                this.startDelay = startDelay
            }.start()
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // While animating, touches go through View's normal dispatch. Otherwise false is returned
        // without handling them here.
        return if (animating) super.dispatchTouchEvent(event)
        else false
    }

    /**
     * Flies one coin (type 0) over 600 ms after startDelayMs, with no callback. The layer is
     * shown, but animating stays false, so touches are not handled here.
     */
    fun startFly(
        fromX: Int,
        fromY: Int,
        toX: Int,
        toY: Int,
        startDelayMs: Long
    ) {
        setAnimating(false)
        val bean = AnimItem(0)
        bean.positionX = fromX.toFloat()
        bean.positionY = fromY.toFloat()
        bean.alpha = 1f
        // Stays hidden until onAnimationStart, which fires after the start delay, so the coin does
        // not wait visibly at its start point.
        bean.visible = false
        beans.add(bean)

        val tx = toX - fromX
        val ty = toY - fromY
        ValueAnimator.ofFloat(0f, 1f).apply {
            interpolator = DecelerateInterpolator()
            duration = 600
            startDelay = startDelayMs
            addUpdateListener {
                bean.positionX = fromX + tx * it.animatedFraction
                bean.positionY = fromY + ty * it.animatedFraction
                invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    bean.visible = true
                    invalidate()
                }

                override fun onAnimationEnd(animation: Animator) {
                    bean.positionX = toX.toFloat()
                    bean.positionY = toY.toFloat()
                    invalidate()
                    beans.remove(bean)
                    hideWhenIdle()
                }
            })
        }.start()
    }

    /**
     * Flies one pen item (type 2) over 700 ms and keeps animating true until it lands.
     */
    fun startFlyWithCallback(
        fromX: Int,
        fromY: Int,
        toX: Int,
        toY: Int,
        finishedActionCallback: () -> Unit
    ) {
        setAnimating(true)
        val bean = AnimItem(2)
        bean.positionX = fromX.toFloat()
        bean.positionY = fromY.toFloat()
        bean.alpha = 1f
        beans.add(bean)

        val tx = toX - fromX
        val ty = toY - fromY
        ValueAnimator.ofFloat(0f, 1f).apply {
            interpolator = DecelerateInterpolator()
            duration = 700
            addUpdateListener {
                bean.positionX = fromX + tx * it.animatedFraction
                bean.positionY = fromY + ty * it.animatedFraction
                invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    bean.positionX = toX.toFloat()
                    bean.positionY = toY.toFloat()
                    invalidate()
                    // Runs before the item is removed and before the layer may hide.
                    finishedActionCallback.invoke()
                    beans.remove(bean)
                    hideWhenIdle()
                }
            })
        }.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        instance = WeakReference(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // If no other layer has attached since, the static calls fall back to immediate callbacks
        // or no-ops.
        if (instance?.get() === this) instance = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (bean in beans) {
            if (!bean.visible) continue
            val drawable = when (bean.type) {
                0 -> coinDrawable
                1 -> envelopDrawable
                2 -> inkDrawable
                else -> null
            }
            if (drawable == null) continue

            canvas.save()
            val dw = when (bean.type) {
                0 -> coinW
                1 -> envelopW
                2 -> inkW
                else -> 0
            }
            val dh = when (bean.type) {
                0 -> coinH
                1 -> envelopH
                2 -> inkH
                else -> 0
            }
            // Moves by half the item's size, so positionX and positionY mark the item's centre.
            canvas.translate(bean.positionX - dw.toFloat() / 2, bean.positionY - dh.toFloat() / 2)
            // Drawables are shared by all items of a type, so alpha is set for each item right
            // before it is drawn.
            drawable.alpha = (255 * bean.alpha).toInt()
            drawable.draw(canvas)
            canvas.restore()
        }
    }

    /**
     * Always makes the layer visible. The flag only controls touch handling.
     */
    private fun setAnimating(animate: Boolean) {
        animating = animate
        visibility = VISIBLE
    }

    private fun hideWhenIdle() {
        // Only the last animation to finish hides the layer, because earlier endings leave other
        // items in beans.
        if (beans.isEmpty()) {
            visibility = INVISIBLE
            animating = false
        }
    }
}
