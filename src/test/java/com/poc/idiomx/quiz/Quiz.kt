package com.poc.idiomx.quiz

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.poc.idiomx.Host
import com.poc.idiomx.MainActivity
import com.poc.idiomx.func.quiz.QuizCell
import com.poc.idiomx.func.quiz.StageManager
import com.poc.idiomx.home.Home
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** The quiz screens as a player who knows the answers sees and taps them. */
object Quiz {
    /** A new VIP user on the home screen with the sign-in popup closed; frames follow the looper's clock. */
    fun home(): ActivityController<MainActivity> {
        Host.pauseFrames()
        val c = Home.enter()
        Home.click(c, "iv_close")
        return c
    }

    fun cells(): List<QuizCell> = StageManager.stageLiveData.value!!.cells!!

    /** The blank the pen points at. */
    fun selected(): QuizCell = cells().first { it.highlighted }

    fun options(): List<TextView> = (Host.find("word_options_layout") as ViewGroup).let { g ->
        (0 until g.childCount).map { g.getChildAt(it) as TextView }.filter { it.isShown }
    }

    fun choose(c: ActivityController<MainActivity>, word: String) {
        options().first { it.text.toString() == word }.performClick()
        Host.settle(c, Duration.ofMillis(400))
    }

    /** Fills the selected blanks with their words (a wrongly filled one is tapped empty first) until the stage is solved. */
    fun solve(c: ActivityController<MainActivity>) {
        repeat(40) {
            if (cells().all { it.state == QuizCell.CellState.IDIOM_CORRECT }) return
            val blank = selected()
            if (blank.entered != null) {
                blank.gridItemRef!!.get()!!.performClick()
                Host.settle(c, Duration.ofMillis(400))
            } else choose(c, blank.expected!!)
        }
        throw AssertionError("stage not solved")
    }

    /** Lets time pass until the view [target] shows, for at most [seconds]. */
    fun waitFor(c: ActivityController<MainActivity>, target: String, seconds: Long = 4): View {
        repeat((seconds * 10).toInt()) {
            Host.find(target)?.let { return it }
            Host.settle(c, Duration.ofMillis(100))
        }
        throw AssertionError("$target not shown")
    }
}
