/*
 * One board cell that holds its expected and entered text, its state and links to up to four
 * neighbours, plus a weak reference to its view so the view can be garbage-collected. Setting
 * highlighted to true posts that reference on the default EventBus if the view still exists. reset
 * drops the view and input and restores resetState.
 */
package com.poc.idiomx.func.quiz

import com.poc.idiomx.func.quiz.grid.ViewRefHolder
import com.poc.idiomx.func.quiz.view.GridItemView
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference

class QuizCell {
    enum class CellState {
        NORMAL, BLANK, ANSWERED_CORRECT, ANSWERED_WRONG, IDIOM_CORRECT
    }

    var gridItemRef: WeakReference<GridItemView>? = null

    var row: Int = 0
    var col: Int = 0
    var expected: String? = null
    var entered: String? = null
    var highlighted: Boolean = false
        set(value) {
            field = value
            if (field) {
                if (gridItemRef?.get() != null) {
                    EventBus.getDefault()
                        .post(ViewRefHolder(gridItemRef!!))
                }
            }
        }
    var leftCell: QuizCell? = null
    var rightCell: QuizCell? = null
    var downCell: QuizCell? = null
    var upCell: QuizCell? = null
    var state = CellState.NORMAL
    /**
     * An empty cell counts as correct.
     */
    val isAnswerCorrect: Boolean
        get() = entered?.equals(expected) ?: true
    var resetState = CellState.NORMAL

    fun reset() {
        gridItemRef = null
        entered = null
        highlighted = false
        state = resetState
    }
}
