/*
 * Runs a falling-bubble word game in a FrameLayout that builds a fixed pool of ten bubbles on
 * inflation. setupGame copies the word and answer lists and labels the bubbles, and
 * startAnimations drops each bubble from above the top edge with a staggered delay. Every finished
 * drop recycles its bubble with a new X and the next word, then drops it again. Taps compare the
 * shown word with answerList and report through onWordGuessHitListener. Cursors shared by all
 * bubbles carry placement and word order, and the stopped flag halts recycling and taps until
 * startAnimations clears it.
 */
package com.poc.idiomx.func.wordguess

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.starter.Logger
import com.airbnb.lottie.LottieAnimationView
import com.dorrofen.shenbi.R
import com.poc.idiomx.R as IdiomxR
import com.poc.idiomx.sound.SoundManager
import com.poc.idiomx.util.ScreenUtils
import com.poc.idiomx.view.StrokeTextView
import kotlin.random.Random

class WordGuessGameLayout(
    context: Context, attrs: AttributeSet?
) : FrameLayout(
    context, attrs
) {

    /**
     * A bubble's entry is overwritten each time it is dropped again, so the map holds at most one
     * animator per child.
     */
    private val animationMap = HashMap<View, ObjectAnimator>()  // 存储每个view对应的动画
    var textList = ArrayList<String>()
    /**
     * Words that count as hits, also used to fill slots beyond textList; bindTexts and resetBubble
     * index into it whenever there are more bubbles than texts.
     */
    var answerList = ArrayList<String>()
    /**
     * Invoked once per accepted tap: true for a word found in answerList, false for any other
     * word.
     */
    var onWordGuessHitListener: ((hitSuccess: Boolean) -> Unit)? = null
    /**
     * After bindTexts it holds the last bound text slot, so recycled text bubbles continue with
     * the following word.
     */
    private var textIndex = 0          // 当前文字下标

    private var answerIndex = 0          // 当前答案下标
    private var inflated = false
    /**
     * Shared by every placement, so each new X is kept away from whichever bubble was placed last,
     * not from its neighbours on screen.
     */
    private var xCursor = 0 // 上一个泡泡的X坐标
    /**
     * Set by stopAnimations, including on attach and detach, and cleared only by startAnimations;
     * while true, finished drops are not recycled and taps are ignored.
     */
    private var stopped = false         // 游戏是否已停止

    // 重试随机X坐标，避免与上一个X坐标相距200以内，最多重试100次
    private fun findFreeX(
        preX: Int,
        index: Int,
        params: ViewGroup.LayoutParams,
    ): Int {
        // The two ranges together reject any candidate with |preX - x| <= 200; e.g. preX 300
        // rejects 450 and accepts 550. If all 100 retries fail, the last candidate is returned
        // anyway.
        var retry = 1
        var x = randomX(params)
        while (retry <= 100 &&
            ((preX - x in 0..200
                    || preX - x in -200.. 0))) {
            x = randomX(params)
            retry++
        }
        return x
    }

    private fun randomX(
        params: ViewGroup.LayoutParams
    ): Int {
        // Clamped so the right edge stays on screen: with width 1080 and a 271-px bubble, a draw
        // of 1000 becomes 809.
        val x = Random.nextInt(0, ScreenUtils.getScreenWidth())
        return if (x + params.width > ScreenUtils.getScreenWidth())
            ScreenUtils.getScreenWidth() - params.width else x
    }

    /**
     * Matches the displayed string exactly, so any text bubble whose word also appears in
     * answerList counts as a hit.
     */
    private fun isAnswer(answer: String) = answerList.contains(answer)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Because this leaves stopped true, startAnimations must run after the view is attached.
        stopAnimations() // 确保 View 添加到屏幕时停止动画
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimations() // 确保 View 从屏幕移除时停止动画
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The slot index is stored as the tag; bindTexts, resetBubble and resetLayout compare it
        // with textList's size to choose between a text and an answer.
        for (i in 0 until 10) {
            val layout = LayoutInflater.from(context)
                .inflate(
                    R.layout.item_word_guess_bubble, null, false
                )
            layout.tag = i
            val params = ViewGroup.LayoutParams(
                resources.getDimensionPixelSize(R.dimen.sw_271dp),
                resources.getDimensionPixelSize(R.dimen.sw_275dp),
            )
            xCursor = findFreeX(xCursor, i, params)
            layout.layoutParams = params
            layout.x = xCursor.toFloat()
            // Starts fully above the top edge, out of sight until its drop begins.
            layout.y = (-params.height).toFloat()
            // 爆炸效果
            layout.findViewById<LottieAnimationView>(IdiomxR.id.lav_blast).addAnimatorListener(HideOnAnimationEnd(layout))
            layout.setOnClickListener { view -> onBubbleClick(layout, view) }
            addView(layout)
        }
        // Lets callers check isInflated before setupGame, since binding needs the bubble children
        // to exist.
        inflated = true
    }

    /**
     * Copies both lists, so later changes to the caller's lists don't reach the game, and rewinds
     * both cursors before binding.
     */
    fun setupGame(textIn: ArrayList<String>, rightTextListIn: ArrayList<String>) {
        textIndex = 0
        answerIndex = 0
        textList.clear()
        textList.addAll(textIn)
        answerList.clear()
        answerList.addAll(rightTextListIn)
        bindTexts(textIn)
    }

    /**
     * Slot i gets textIn[i], and surplus slots take answers in order, wrapping. With 10 bubbles, 7
     * texts and 2 answers, slots 7, 8 and 9 get answers 0, 1 and 0, leaving answerIndex 1 and
     * textIndex 6.
     */
    private fun bindTexts(textIn: ArrayList<String>) {
        val count = childCount
        if (count > 0) {
            for (i in 0 until count) {
                val child = getChildAt(i) as ConstraintLayout
                if (i >= textIn.size) {
                    // 控件多，文字有限，重复文字+答案
                    answerIndex = if (answerIndex >= answerList.size) 0 else answerIndex
                    val word = answerList[answerIndex]
                    child.findViewById<StrokeTextView>(IdiomxR.id.stv_word).text = word
                    answerIndex++
                } else {
                    val word = textIn[i]
                    child.findViewById<StrokeTextView>(IdiomxR.id.stv_word).text = word
                    textIndex = i
                }
            }
        }
    }

    fun startAnimations() {
        stopped = false // 動畫重置為非暫停状态
        val count = childCount
        if (count > 0) {
            for (i in 0 until count) {
                val bubble = getChildAt(i) as ConstraintLayout
                // Staggers drops 400 ms apart: slot 0 waits 400 ms and slot 9 waits 4000 ms.
                val delay = 400 * (i + 1)
                bubble.post {
                    animateBubble(bubble, delay)
                }
            }
        }
    }

    private fun animateBubble(bubble: ConstraintLayout, delay: Int) {
        // 根据泡泡高度和布局高度，设置泡泡的开始和结束点
        val start = -bubble.layoutParams.height.toFloat()
        // end is the layout height plus the bubble height, so a 275-px bubble in a 2000-px layout
        // travels from -275 to 2275, fully out of view at both ends.
        val end = height - start
        val animator = ObjectAnimator.ofFloat(bubble, "translationY", start, end)
        animator.duration = 4000  // 每次动画的持续时间
        animator.startDelay = delay.toLong()
        animator.repeatCount
        animator.addListener(LoggingAnimatorListener(bubble))
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            // Each completed drop recycles the bubble, which starts a new animator, so bubbles
            // loop until stopAnimations sets stopped.
            override fun onAnimationEnd(animation: Animator) {
                if (!stopped) {
                    resetBubble(
                        metBubble = bubble
                    )
                }
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        animator.start()
        animationMap[bubble] = animator  // 存储动画对象
    }

    /**
     * Restores a blasted or wrong-marked bubble to its default look and places it again at a fresh
     * X above the top. It then gives the bubble the next word and drops it after 400 ms.
     */
    private fun resetBubble(metBubble: ConstraintLayout) {
        metBubble.findViewById<ConstraintLayout>(IdiomxR.id.cl_item_word).visibility = View.VISIBLE
        metBubble.findViewById<LottieAnimationView>(IdiomxR.id.lav_blast).visibility = View.GONE
        metBubble.findViewById<LottieAnimationView>(IdiomxR.id.lav_blast).cancelAnimation()
        metBubble.visibility = View.VISIBLE
        val params = metBubble.layoutParams
        val result = findFreeX(xCursor, metBubble.tag as Int, params)
        xCursor = result
        metBubble.x = xCursor.toFloat()
        metBubble.y = (-params.height).toFloat()
        metBubble.findViewById<StrokeTextView>(IdiomxR.id.stv_word).setTextColor(Color.parseColor("#FFFDEE"))
        metBubble.findViewById<StrokeTextView>(IdiomxR.id.stv_word).setStrokeColor("#8B4B38")
        val index = (metBubble.tag as Int)
        // Answer slots advance before reading: with answerIndex 1 and two answers, it goes to 2,
        // wraps to 0 and shows answer 0.
        if (index >= textList.size) {
            answerIndex++
            answerIndex = if (answerIndex >= answerList.size) 0 else answerIndex
            val word = answerList[answerIndex]
            metBubble.findViewById<StrokeTextView>(IdiomxR.id.stv_word).text = word
        } else {
            // One cursor serves every text slot, so a recycled bubble shows the word after the
            // last one any bubble received, not a word tied to its own slot.
            textIndex++
            textIndex = if (textIndex >= textList.size) 0 else textIndex
            metBubble.findViewById<StrokeTextView>(IdiomxR.id.stv_word).text = textList[textIndex]
        }
        metBubble.findViewById<ConstraintLayout>(IdiomxR.id.cl_item_word).setBackgroundResource(R.drawable.bg_word_guess_text)
        animateBubble(bubble = metBubble, delay = 400)
    }

    private fun onBubbleClick(layout: View, view: View) {
        if (stopped) return // 游戏结束的时间动画已经被移除了
        // A blasted bubble has cl_item_word hidden, so further taps on it are ignored until it is
        // recycled.
        if (layout.findViewById<ConstraintLayout>(IdiomxR.id.cl_item_word).visibility == View.GONE) return
        if (isAnswer(layout.findViewById<StrokeTextView>(IdiomxR.id.stv_word).text.toString())) {
            SoundManager.playSounds(intArrayOf(R.raw.button_clicked))
            layout.findViewById<ConstraintLayout>(IdiomxR.id.cl_item_word).visibility = View.GONE
            val view = layout.findViewById<LottieAnimationView>(IdiomxR.id.lav_blast)
            view.visibility = View.VISIBLE
            // When the blast ends, HideOnAnimationEnd hides the whole bubble, and it keeps falling
            // unseen until resetBubble makes it visible.
            view.playAnimation()
            onWordGuessHitListener?.invoke(true)
        } else {
            SoundManager.playSounds(intArrayOf(R.raw.answer_wrong_2))
            // A wrong bubble stays marked and keeps falling, and each further tap reports false
            // again; resetBubble restores its colours on the next drop.
            layout.findViewById<ConstraintLayout>(IdiomxR.id.cl_item_word).setBackgroundResource(R.drawable.bg_word_guess_text_wrong)
            layout.findViewById<StrokeTextView>(IdiomxR.id.stv_word).setTextColor(Color.parseColor("#EB050B"))
            layout.findViewById<StrokeTextView>(IdiomxR.id.stv_word).setStrokeColor("#FFFFFF")
            onWordGuessHitListener?.invoke(false)
        }
    }

    class HideOnAnimationEnd(
        private val view: View
    ) : AnimatorListenerAdapter() {

        override fun onAnimationEnd(animation: Animator) {
            view.visibility = View.GONE
        }
    }

    /**
     * Logs the slot tag and the current word whenever a bubble's drop animation starts.
     */
    class LoggingAnimatorListener(private val layout: ConstraintLayout) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            Logger.log(
                "WordGuessMgr",
                "当前动画view：${layout.tag}，当前字：${layout.findViewById<StrokeTextView>(IdiomxR.id.stv_word).text}"
            )
        }

        override fun onAnimationEnd(animation: Animator) {
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }

    fun isInflated() = inflated

    /**
     * These only reach animators stored in animationMap, and after stopAnimations the map is
     * empty, so resuming then does nothing.
     */
    fun resumeAnimations() {
        for (animator in animationMap.values) {
            animator.resume()
        }
    }

    fun pauseAnimations() {
        for (animator in animationMap.values) {
            animator.pause()
        }
    }

    fun stopAnimations() {
        // Set before cancelling because cancel() also fires onAnimationEnd, whose listener would
        // otherwise recycle the bubble and start a new drop.
        stopped = true
        for (animator in animationMap.values) {
            animator.cancel()
        }
        // Later pause and resume calls do nothing until startAnimations fills the map again.
        animationMap.clear()
    }

    // 重置界面，不是暂停游戏
    fun resetLayout() {
        // Placement restarts from X 0 and spreads the bubbles the same way onFinishInflate does.
        xCursor = 0 // 重置当前X坐标
        val count = childCount
        if (count > 0) {
            for (i in 0 until count) {
                val child = getChildAt(i) as ConstraintLayout
                child.findViewById<ConstraintLayout>(IdiomxR.id.cl_item_word).visibility = View.VISIBLE
                child.findViewById<LottieAnimationView>(IdiomxR.id.lav_blast).visibility = View.GONE
                child.findViewById<LottieAnimationView>(IdiomxR.id.lav_blast).cancelAnimation()
                child.visibility = View.VISIBLE
                val params = child.layoutParams
                xCursor = findFreeX(xCursor, i, params)
                child.x = xCursor.toFloat()
                child.y = (-params.height).toFloat()
                child.findViewById<StrokeTextView>(IdiomxR.id.stv_word).setTextColor(Color.parseColor("#FFFDEE"))
                child.findViewById<StrokeTextView>(IdiomxR.id.stv_word).setStrokeColor("#8B4B38")
                // Unlike bindTexts, slots past textList are given empty text here, and textIndex
                // and answerIndex keep their current values.
                if (i >= textList.size) {
                    child.findViewById<StrokeTextView>(IdiomxR.id.stv_word).text = ""
                } else {
                    val word = textList[i]
                    child.findViewById<StrokeTextView>(IdiomxR.id.stv_word).text = word
                }
                child.findViewById<ConstraintLayout>(IdiomxR.id.cl_item_word).setBackgroundResource(R.drawable.bg_word_guess_text)
            }
        }
    }

    companion object

}
