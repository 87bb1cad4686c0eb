/*
 * Shows a crossword-style idiom quiz as a grid of cell views, tracks which blank cell is selected,
 * and draws a pen marker that glides to the selected cell. setGridSize must run before measuring,
 * and setGridItems binds each QuizCell to a cached or newly inflated GridItemView in the same
 * order that onLayout later uses to position the children. Answers arrive as WordHolder events
 * over EventBus, which is registered only while the view is attached. Each answer is checked,
 * complete correct chains are locked and fly coins, and the next blank is chosen. Entries taken
 * off a cell are handed back as TextHolder events, and a finished grid posts Sentinel after 800
 * ms.
 */
package com.poc.idiomx.func.quiz.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.res.ResourcesCompat

import com.dorrofen.shenbi.R
import com.poc.idiomx.UiUtils
import com.poc.idiomx.func.quiz.QuizCell
import com.poc.idiomx.func.quiz.QuizCell.CellState
import com.poc.idiomx.func.quiz.QuizCounter
import com.poc.idiomx.func.quiz.grid.Sentinel
import com.poc.idiomx.func.quiz.grid.TextHolder
import com.poc.idiomx.func.quiz.grid.ViewRefHolder
import com.poc.idiomx.func.quiz.grid.WordHolder
import com.poc.idiomx.sound.SoundManager
import com.poc.idiomx.util.TraceLog
import com.poc.idiomx.view.BlockView

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import java.lang.ref.WeakReference
import java.util.Stack

/**
 * Cells use row as the horizontal index and col as the vertical one, with col 0 at the bottom; the
 * comparators and onLayout all rely on that.
 */
class IdiomGridLayout(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    companion object {
        /**
         * Shared by every instance: clearGrid pushes detached views back and setGridItems pops
         * them, so a view is reused only after leaving its previous parent.
         */
        private val viewCache = Stack<View>()

        /**
         * 预加载到view 缓存池
         */
        fun preload(context: Context) {
            // Inflation runs on a background coroutine, so the stack may still be filling when
            // setGridItems reads it.
            GlobalScope.launch {
                TraceLog.begin("IdiomGridLayout.initViewCache")
                repeat(40) { viewCache.add(LayoutInflater.from(context).inflate(R.layout.quiz_grid_item_view, null, false)) }
                TraceLog.end("IdiomGridLayout.initViewCache")
            }
        }

        /**
         * Orders cells by row ascending, which is left to right on screen.
         */
        private fun compareByColumn(a1: QuizCell, a2: QuizCell) =
            if (a1.row > a2.row ) 1 else if (a1.row < a2.row) -1 else 0

        /**
         * Orders cells by col descending, which is top to bottom on screen because higher col
         * values are drawn higher.
         */
        private fun compareByRow(a1: QuizCell, a2: QuizCell) =
            if (a1.col > a2.col ) -1 else if (a1.col < a2.col) 1 else 0

        /**
         * Reading order: higher col first, then lower row within the same col. For example, (row
         * 0, col 2) against (row 1, col 2) gives -1, and (row 3, col 1) against (row 0, col 2)
         * gives 1.
         */
        private fun compareByRowThenColumn(a1: QuizCell, a2: QuizCell) =
            if (a1.col >= a2.col && (a1.col > a2.col || a1.row < a2.row)) {
                -1
            } else if (a1.col < a2.col || a1.row > a2.row) {
                1
            } else {
                0
            }

        /**
         * Runs once the whole grid is IDIOM_CORRECT, after the block that onAnswerEvent shows.
         */
        private fun postGuideFinished() {
            EventBus.getDefault().post(Sentinel())
            BlockView.hideBlock()
        }
    }

    private var rows = 0
    private var columns = 0
    private var cellWidth = 0
    private var cellHeight = 0
    /**
     * Null until setGridItems runs; child view i is bound to element i.
     */
    private var gridItems: List<QuizCell>? = null
    /**
     * Holds the cells that were blank when the grid was set, in reading order after sorting.
     * Entries stay after being answered, so lookups filter by current state.
     */
    private val blankItems = ArrayList<QuizCell>()
    /**
     * Its bounds are set in onLayout, and dispatchDraw draws it above all children.
     */
    private val penDrawable: Drawable = ResourcesCompat.getDrawable(resources, R.drawable.idiom_quiz_pen, null)!!
    private var selectedItem: QuizCell? = null
    /**
     * Pen position in this layout's coordinates: the target child's left and top plus cellOffsetX
     * and cellOffsetY.
     */
    private var penX: Float = 0f
    private var penY: Float = 0f
    /**
     * Switched on by the first layout pass that meets a highlighted cell; onGridSelectedEvent
     * animates only when this is already true.
     */
    private var penVisible = false
    private var penAnimator: ValueAnimator? = null

    /**
     * Invoked by revealThirdAnswer and by onItemClicked during guide steps.
     */
    var onGuideLevel1Finish: (() -> Unit)? = null
    var onGuideLevel2Finish: (() -> Unit)? = null

    private val cellOffsetX = resources.getDimensionPixelSize(R.dimen.sw_85dp)
    private val cellOffsetY = resources.getDimensionPixelSize(R.dimen._sw_43dp)

    /**
     * Locks completed chains through cellItem. The left and down chains are walked to their ends
     * first. One isSim flag covers both walks, so a blank or wrong cell in either direction blocks
     * marking, and cellItem itself must also be correct. Qualifying cells become IDIOM_CORRECT and
     * lose their click listener. When allFly is set they launch coins staggered by 100 ms per
     * sorted position, so the third cell waits 200 ms. The right and up chains are then handled
     * the same way.
     */
    private fun markCorrectChains(cellItem: QuizCell, allFly: Boolean) {
        val cells = ArrayList<QuizCell>()
        var isLeftSequential = false
        var isDownSequential = false
        var isSim = true
        // The do-while adds every cell up to the chain end, so a blank does not cut the walk
        // short.
        if (cellItem.leftCell != null) {
            isLeftSequential = true
            var item: QuizCell = cellItem
            do {
                item = item.leftCell!!
                cells.add(item)
                if (item.state == CellState.BLANK) {
                    isLeftSequential = false
                    isSim = false
                } else {
                    if (!item.isAnswerCorrect) {
                        isSim = false
                    }
                }
            } while (item.leftCell != null)
        }
        if (cellItem.downCell != null) {
            isDownSequential = true
            var item: QuizCell = cellItem
            do {
                item = item.downCell!!
                cells.add(item)
                if (item.state == CellState.BLANK) {
                    isDownSequential = false
                    isSim = false
                } else {
                    if (!item.isAnswerCorrect) {
                        isSim = false
                    }
                }
            } while (item.downCell != null)
        }
        var hasPlay = false
        // Each direction flag stays true only when its direction has no blank, and isSim also
        // requires every visited answered cell to be correct.
        if ((isLeftSequential || isDownSequential) && isSim && cellItem.isAnswerCorrect) {
            cells.add(cellItem)
            // Sorted left to right so the coin delays follow screen order.
            cells.sortWith(Comparator { lhs, rhs -> compareByColumn(lhs, rhs) })
            cells.forEachIndexed { direction, item ->
                item.highlighted = false
                item.state = CellState.IDIOM_CORRECT
                item.gridItemRef?.get()?.let {
                    it.setOnClickListener(null)
                    it.updateView()
                    if (allFly) {
                        it.flyCoins(direction * 100L, coinDestination)
                    }
                }
            }
            // The sound plays at most once per call; hasPlay stops the right/up pass from
            // repeating it.
            if (allFly && !cells.isEmpty()) {
                SoundManager.playSounds(intArrayOf(R.raw.answer_correct))
                hasPlay = true
            }
        }
        // Reuses the list and resets isSim so the second pass judges only the right and up chains.
        cells.clear()
        var isRightSequential = false
        var isUpSequential = false
        isSim = true
        if (cellItem.rightCell != null) {
            isRightSequential = true
            var item: QuizCell = cellItem
            do {
                item = item.rightCell!!
                cells.add(item)
                if (item.state == CellState.BLANK) {
                    isRightSequential = false
                    isSim = false
                } else {
                    if (!item.isAnswerCorrect) {
                        isSim = false
                    }
                }
            } while (item.rightCell != null)
        }
        if (cellItem.upCell != null) {
            isUpSequential = true
            var item: QuizCell = cellItem
            do {
                item = item.upCell!!
                cells.add(item)
                if (item.state == CellState.BLANK) {
                    isUpSequential = false
                    isSim = false
                } else {
                    if (!item.isAnswerCorrect) {
                        isSim = false
                    }
                }
            } while (item.upCell != null)
        }
        if ((isRightSequential || isUpSequential) && isSim && cellItem.isAnswerCorrect) {
            cells.add(cellItem)
            // Sorted top to bottom for the coin stagger.
            cells.sortWith(Comparator { lhs, rhs -> compareByRow(lhs, rhs) })
            cells.forEachIndexed { direction, item ->
                item.highlighted = false
                item.state = CellState.IDIOM_CORRECT
                item.gridItemRef?.get()?.let {
                    it.setOnClickListener(null)
                    it.updateView()
                    if (allFly) {
                        it.flyCoins(direction * 100L, coinDestination)
                    }
                }
            }
            if (!hasPlay && allFly && !cells.isEmpty()) {
                SoundManager.playSounds(intArrayOf(R.raw.answer_correct))
            }
        }
    }

    /**
     * @return 是否找到空白块
     */
    private fun selectNextBlank(): Boolean {
        if (blankItems.isEmpty()) {
            return false
        }
        var toBeSelected: QuizCell? = null
        // Prefers a blank in the selected cell's own chains. It walks to the leftmost cell and
        // takes it if blank, otherwise walks down until it finds a blank or reaches the chain end.
        // If that fails, it tries the rightmost cell and then walks upward.
        selectedItem?.let {
            var parent = it
            var hasBlank: Boolean
            while (parent.leftCell != null) {
                parent = parent.leftCell!!
            }
            hasBlank = parent.state == CellState.BLANK
            // The downward walk starts from the leftmost cell, not from the selection itself.
            while (!hasBlank) {
                if (parent.downCell != null) {
                    parent = parent.downCell!!
                    if (parent.state == CellState.BLANK) {
                        hasBlank = true
                        break
                    }
                } else {
                    break
                }
            }
            if (hasBlank) {
                toBeSelected = parent
            }
            if (toBeSelected == null) {
                parent = it
                while (parent.rightCell != null) {
                    parent = parent.rightCell!!
                }
                hasBlank = parent.state == CellState.BLANK
                while (!hasBlank) {
                    if (parent.upCell != null) {
                        parent = parent.upCell!!
                        if (parent.state == CellState.BLANK) {
                            hasBlank = true
                            break
                        }
                    } else {
                        break
                    }
                }
                if (hasBlank) {
                    toBeSelected = parent
                }
            }
        }

        if (toBeSelected == null) {
            // This fallback is the only path on first selection, since setGridItems clears
            // selectedItem; filtering by state skips blanks that are already answered.
            toBeSelected = blankItems.firstOrNull { it.state == CellState.BLANK }
        }
        // The old cell is unhighlighted before the new one is highlighted, so reselecting the same
        // cell leaves it highlighted.
        if (toBeSelected != null) {
            selectedItem?.highlighted = false
            selectedItem?.gridItemRef?.get()?.updateView()
            toBeSelected?.highlighted = true
            toBeSelected?.gridItemRef?.get()?.updateView()
            selectedItem = toBeSelected
            return true
        }
        return false
    }

    /**
     * Guide step: the last blank whose expected text is "三" is filled with "四", marked wrong and
     * made the selection, then onGuideLevel1Finish fires. If no such cell exists, the selection
     * becomes null and the callback still fires; with no blanks at all, nothing happens.
     */
    private fun revealThirdAnswer() {
        if (blankItems.isEmpty()) {
            return
        }
        var toBeSelected: QuizCell? = null
        blankItems.forEach {
            if (it.expected == "三") {
                toBeSelected = it
            }
        }
        selectedItem?.highlighted = false
        selectedItem?.gridItemRef?.get()?.updateView()
        toBeSelected?.highlighted = true
        toBeSelected?.entered = "四"
        toBeSelected?.state = CellState.ANSWERED_WRONG
        toBeSelected?.gridItemRef?.get()?.updateView()
        selectedItem = toBeSelected
        onGuideLevel1Finish?.invoke()
    }

    /**
     * An unset grid counts as all correct.
     */
    private fun isAllCorrect() = (gridItems?.all { it.state == CellState.IDIOM_CORRECT } ?: true)

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // Drawn after super so the pen sits over the cells; translate moves the drawable's bounds
        // origin to penX/penY.
        if (penVisible) {
            canvas.save()
            canvas.translate(penX, penY)
            penDrawable.draw(canvas)
            canvas.restore()
        }
    }
    /**
     * Must be set before any answer completes a chain, because markCorrectChains reads it whenever
     * coins fly.
     */
    lateinit var coinDestination: IntArray
    /**
     * Window-space center of the selected cell's view, or {0, 0} when nothing is selected or the
     * view has been collected.
     */
    val guideItemViewLoc: IntArray
        get() {
            selectedItem?.gridItemRef?.get()?.let { return UiUtils.getWindowCenter(it) }
            return IntArray(2)
        }

    @Subscribe
    fun onAnswerEvent(event: WordHolder) {
        val word = event.word
        // Answers are ignored while nothing is selected.
        selectedItem?.let {
            // A previous entry is posted back as a TextHolder before it is overwritten.
            if (it.entered != null) {
                EventBus.getDefault().post(TextHolder().also { th ->
                    th.text = it.entered
                })
            }
            it.entered = word
            it.state = if (it.isAnswerCorrect) {
                CellState.ANSWERED_CORRECT
            } else {
                CellState.ANSWERED_WRONG
            }
            it.gridItemRef?.get()?.updateView()

            // This may raise the state to IDIOM_CORRECT, which the branch below treats as not
            // wrong.
            markCorrectChains(it, true)

            if (it.state == CellState.ANSWERED_WRONG) {
                it.gridItemRef?.get()?.shakeWrong()
            } else {
                // Checks run in this order: finished grid first, then guide step 1 when
                // QuizCounter reports a special idiom with count 1, otherwise move on to the next
                // blank.
                if (isAllCorrect()) {
                    BlockView.showBlock()
                    // The block stays up for 800 ms before Sentinel is posted and the block is
                    // hidden.
                    postDelayed({
                        postGuideFinished()
                    }, 800L)
                } else if (QuizCounter.hasSpecialIdiom() && QuizCounter.count == 1) {
                    revealThirdAnswer()
                } else {
                    selectNextBlank()
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the unregister in onDetachedFromWindow, so events reach only an attached
        // layout.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        // clearGrid returns the children to the shared cache before the cache may be cleared
        // below.
        clearGrid()
        // A finishing activity's views are dropped so the static cache does not keep it.
        if ((context as? Activity)?.isFinishing == true) viewCache.clear()
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onGridSelectedEvent(event: ViewRefHolder) {
         // The receiver here is the selected cell view, so left and top are its position inside
         // this layout.
         event.viewRef.get()?.run {
            if (penVisible) {
                val sx = penX
                val sy = penY
                val ex = (left + cellOffsetX).toFloat()
                val ey = (top + cellOffsetY).toFloat()
                val dx = ex - sx
                val dy = ey - sy
                // Skips the animation when the pen is already at the target.
                if (dx != 0f || dy != 0f) {
                    // Cancelling ends the previous animator, whose end listener snaps the pen to
                    // its old target; the new animation still starts from the sx/sy captured
                    // above.
                    penAnimator?.cancel()
                    penAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                        duration = 300
                        addUpdateListener {
                            val value = it.animatedFraction
                            penX = sx + dx * value
                            penY = sy + dy * value
                            this@IdiomGridLayout.invalidate()
                        }
                        addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                // Runs on a normal end and on cancel, snapping the pen exactly to
                                // this animation's target.
                                penX = ex
                                penY = ey
                                this@IdiomGridLayout.invalidate()
                            }
                        })
                    }
                    penAnimator!!.start()
                }
            }
         }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Centers the grid by splitting evenly the space left over beyond columns × cellWidth and
        // rows × cellHeight.
        val offsetX = ((measuredWidth - cellWidth * columns) / 2.0f).toInt()
        val offsetY = ((measuredHeight - cellHeight * rows) / 2.0f).toInt()

        gridItems?.forEachIndexed { index, cellItem ->
            getChildAt(index)?.let {
                // Negative when the child's fixed size exceeds the cell, which packs neighbouring
                // cells so they overlap.
                val wdiff = (cellWidth - it.measuredWidth) / 2.0f
                val hdiff = (cellHeight - it.measuredHeight) / 2.0f
                // For example, with cellWidth 100 and child width 114, wdiff is -7, so rows 0, 1
                // and 2 start at offsetX+7, +93 and +179, a step of 86.
                val left = offsetX + (cellItem.row * cellWidth) + (wdiff * (cellItem.row * 2 - 1))
                // rows-1-col flips the vertical axis so col 0 is the bottom line.
                val top = offsetY + ((rows - 1 - cellItem.col) * cellHeight) + (hdiff *
                        ((rows - 1 - cellItem.col) * 2 - 1))
                val right = left + cellWidth
                val bottom = top + cellHeight
                // Children are re-laid out only when this layout changed or the child requested
                // layout.
                if (changed || it.isLayoutRequested) {
                    it.layout(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
                }
                // Places the pen, without animation, at the first highlighted cell met once the
                // cells are laid out.
                if (!penVisible && cellItem.highlighted) {
                    penVisible = true
                    penX = (it.left + cellOffsetX).toFloat()
                    penY = (it.top + cellOffsetY).toFloat()
                    penVisible = true
                }
            }
        }

        if (changed) {
            // Pen size comes from dimension resources and does not depend on cell size.
            penDrawable.setBounds(0, 0,
                    resources.getDimensionPixelSize(R.dimen.sw_55dp),
                    resources.getDimensionPixelSize(R.dimen.sw_69dp))
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // rows and columns must be nonzero here, so setGridSize has to come before the first
        // measure pass; super has already measured the children at their fixed LayoutParams size.
        cellWidth = measuredWidth / columns
        cellHeight = measuredHeight / rows
    }

    fun clearGrid() {
        val childCount = this.childCount
        if (childCount > 0) {
            // Each child is unbound and pushed onto viewCache before removeAllViews detaches it;
            // every child is cast to GridItemView.
            repeat(childCount) {
                this.getChildAt(it)?.let { v ->
                    v.setOnClickListener(null)
                    (v as GridItemView).gridItem = null
                }
                viewCache.add(this.getChildAt(it))
            }
        }
        // Cells are reset so they can be bound again.
        gridItems?.forEach { it.reset() }
        removeAllViews()
        penX = 0f
        penY = 0f
        penVisible = false
    }

    fun setGridItems(items: List<QuizCell>) {
        gridItems = items
        // The old selection is dropped so selectNextBlank starts from its reading-order fallback.
        selectedItem = null
        blankItems.clear()
        // Views inflated for an earlier (recreated or relaunched) activity are dropped, not reused.
        synchronized(viewCache) { viewCache.removeAll { it.context !== context } }
        // Children are appended in items order, and onLayout pairs child i with items[i], so the
        // layout should be empty (via clearGrid) before this call.
        items.forEach { it: QuizCell ->
            val gridItemView = if (viewCache.isNotEmpty()) viewCache.pop() as GridItemView
                else LayoutInflater.from(context).inflate(R.layout.quiz_grid_item_view, null, false) as GridItemView
            gridItemView.gridItem = it
            gridItemView.updateView()
            // The cell holds only a weak reference to its view; every lookup through it tolerates
            // null.
            it.gridItemRef = WeakReference(gridItemView)
            // Only cells that start blank get a click listener.
            if (it.state == CellState.BLANK) {
                gridItemView.setOnClickListener {
                    v -> onItemClicked(v as GridItemView)
                }
                blankItems.add(it)
            }
            // Every child gets the same fixed size, which onLayout centers in its cell.
            addView(gridItemView, LayoutParams(resources.getDimensionPixelSize(
                    R.dimen.sw_114dp), resources.getDimensionPixelSize(R.dimen.sw_118dp)))
        }

        // Puts blanks in reading order for the fallback in selectNextBlank.
        blankItems.sortWith(Comparator { lhs, rhs -> compareByRowThenColumn(lhs, rhs) })
        selectNextBlank()
    }

    /**
     * Must be called before measuring; onMeasure divides by both values.
     */
    fun setGridSize(rows: Int, columns: Int) {
        this.rows = rows
        this.columns = columns
    }

    private fun onItemClicked(view: GridItemView) {
        // During guide steps only one cell may be tapped: the one holding "一" at count 1 or "四" at
        // count 2. Other taps are ignored.
        if (QuizCounter.hasSpecialIdiom()) {
            if (QuizCounter.count == 1) {
                if (view.gridItem?.entered != "一") {
                    return
                }
            } else if (QuizCounter.count == 2) {
                if (view.gridItem?.entered != "四") {
                    return
                }
            }
        }
        selectedItem?.let {
            it.highlighted = false
            it.gridItemRef?.get()?.updateView()
        }
        view.gridItem!!.highlighted = true
        // Tapping a filled cell takes its entry back: the text is posted as a TextHolder and the
        // cell returns to BLANK.
        if (view.gridItem!!.entered != null) {
            EventBus.getDefault().post(TextHolder().also {
                it.text = view.gridItem!!.entered
            })
            view.gridItem!!.entered = null
            view.gridItem!!.state = CellState.BLANK
            view.updateView()

            if (QuizCounter.hasSpecialIdiom() && QuizCounter.count == 2) {
                // Guide step 2 ends when the cell holding "四" is cleared.
                onGuideLevel2Finish?.invoke()
            }
        } else {
            view.updateView()
        }
        // Selection changes without calling selectNextBlank, so the tapped cell receives the next
        // WordHolder answer.
        selectedItem = view.gridItem
    }
}
