/*
 * A seven-column grid of word tiles for building an answer. A tap posts a WordHolder event on
 * EventBus and hides the tile, and a TextHolder event shows the first hidden tile with matching
 * text again. Tile views come from a static stack that preload fills on a coroutine and
 * onDetachedFromWindow refills, and the layout falls back to inflating a tile when the stack is
 * empty. The layout receives events only while attached, because it registers on attach and
 * unregisters on detach.
 */
package com.poc.idiomx.func.quiz.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.GridLayout
import android.widget.TextView
import androidx.core.view.children
import com.dorrofen.shenbi.R
import com.poc.idiomx.UiUtils
import com.poc.idiomx.func.quiz.QuizCounter
import com.poc.idiomx.func.quiz.grid.TextHolder
import com.poc.idiomx.func.quiz.grid.WordHolder
import com.poc.idiomx.stats.Seq103Statistic
import com.poc.idiomx.util.TraceLog
import java.util.Stack
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class WordOptionsLayout(context: Context, attributeSet: AttributeSet) : GridLayout(context, attributeSet),
    View.OnClickListener {
    companion object {
        /**
         * Shared by all instances: preload pushes views from a GlobalScope coroutine, while
         * layoutOptions pops them and onDetachedFromWindow pushes them back.
         */
        private val viewCache = Stack<View>()
        fun preload(context: Context){
            GlobalScope.launch {
                TraceLog.begin("WordOptionsLayout.initViewCache")
                // Inflates 36 tiles with no parent; layoutOptions supplies their LayoutParams
                // later.
                for (i in 0 until 36){
                    val view = LayoutInflater.from(context).inflate(R.layout.quiz_grid_option_view,null,false)
                    viewCache.add(view)
                }
                TraceLog.end("WordOptionsLayout.initViewCache")
            }
        }
    }

    private lateinit var words: List<String>

    @Subscribe
    fun onAnswerRollbackEvent(event: TextHolder) {
        // Only the first hidden tile with matching text is restored, so a word shown on several
        // tiles reappears one tile per event.
        for (child in children) {
            if (child.visibility != View.VISIBLE) {
                if (child is TextView) {
                    if (child.text.toString() == event.text) {
                        child.visibility = View.VISIBLE
                        return
                    }
                }
            }
        }
    }

    private fun postAnswer(view : TextView) {
        EventBus.getDefault().post(WordHolder(view.text.toString()))
        // INVISIBLE rather than GONE keeps the tile's grid cell, so the other tiles do not shift.
        view.visibility = View.INVISIBLE
    }

    override fun onClick(v: View?) {
        // While QuizCounter.count is 2, every tap is ignored.
        if (QuizCounter.count == 2) {
            return
        }
        if (v !is TextView){
            return
        }
        // When hasSpecialIdiom is true and count is 1, only the tile reading "一" responds. In
        // every other case any tile posts, and the statistic is uploaded first whenever
        // hasSpecialIdiom is true.
        if(QuizCounter.hasSpecialIdiom() && QuizCounter.count == 1) {
            if (v.text == "一") {
                postAnswer(v)
            }
        }else {
            if(QuizCounter.hasSpecialIdiom()) {
                Seq103Statistic.uploadData(optionCode = "frist_guide_click", entrance = "3")
            }
            postAnswer(v)
        }
    }

    private fun layoutOptions() {
        columnCount = 7
        // Views inflated for an earlier (recreated or relaunched) activity are dropped, not reused.
        synchronized(viewCache) { viewCache.removeAll { it.context !== context } }
        // Ceiling division: 10 words give 1 full row plus a remainder of 3, so 2 rows; 14 words
        // give exactly 2 rows.
        val rowCount = if (words.size % columnCount == 0) {
            words.size / columnCount
        } else {
            words.size / columnCount + 1
        }
        this.rowCount = rowCount
        for (i in words.indices) {
            // A cached tile is reused when one is available; otherwise one is inflated against
            // this layout for its params but is not attached by the inflate call.
            val view: TextView = if (viewCache.isNotEmpty()){
                viewCache.pop() as TextView
            }else{
                LayoutInflater.from(context).inflate(R.layout.quiz_grid_option_view,this,false) as TextView
            }
            view.text = words[i]
            view.setOnClickListener(this)
            // Fresh params are built for each tile, replacing whatever a cached view carried from
            // its previous parent.
            val params = LayoutParams()
            params.width = resources.getDimensionPixelSize(R.dimen.sw_123dp)
            params.height = resources.getDimensionPixelSize(R.dimen.sw_136dp)
            val gap = resources.getDimensionPixelSize(R.dimen.sw_7dp)
            params.setMargins(gap, gap, gap,gap)
            // Tiles fill row by row; index 9 lands in row 1, column 2.
            val row = i / columnCount
            val col = i % columnCount
            params.rowSpec = spec(row)
            params.columnSpec = spec(col)
            addView(view, params)
        }
    }

    fun setWordOptions(words: List<String>) {
        // Children removed here are not returned to viewCache; only onDetachedFromWindow does
        // that.
        removeAllViews()
        // words is lateinit, so layoutOptions may only run after this assignment.
        this.words = words
        layoutOptions()
    }

    /**
     * Hides only the first tile whose text is "四".
     */
    fun hideFourOption() {
        for (child in children) {
            if (child is TextView) {
                if (child.text == "四") {
                    child.visibility = View.INVISIBLE
                    break
                }
            }
        }
    }

    /**
     * Returns the window centre of the first tile reading "一", or [0, 0] when no tile has that
     * text.
     */
    fun getCorrectAnswerLoc(): IntArray {  //确定位置
        for (child in children) {
            if (child is TextView) {
                if (child.text == "一") {
                    return UiUtils.getWindowCenter(child)
                }
            }
        }
        return intArrayOf(0, 0)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        // Each tile's click listener is cleared and its visibility reset before it goes back into
        // the cache, so a reused tile starts visible with no stale handler.
        for (child in children) {
            if (child != null) {
                child.setOnClickListener(null)
                child.visibility = View.VISIBLE
            }
            viewCache.add(child)
        }
        removeAllViews()
        // A finishing activity's views are dropped so the static cache does not keep it.
        if ((context as? Activity)?.isFinishing == true) viewCache.clear()
        super.onDetachedFromWindow()
        // Paired with the registration in onAttachedToWindow, so answer rollback events stop
        // reaching this layout once it is detached.
        EventBus.getDefault().unregister(this)
    }
}
