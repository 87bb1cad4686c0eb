package com.poc.idiomx.dictionary

import android.view.View
import android.widget.TextView
import com.poc.idiomx.Host
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class GuessTest {
    @Test
    fun guessShowsAnExplanationWithTwoIdiomsAndJudgesTheAnswer() {
        val controller = Host.launch("organic")
        Host.settle(controller, Duration.ofSeconds(3))
        Host.find("tab_game")!!.performClick()
        Host.settle(controller)
        fun text(id: String) = (Host.find(id) as TextView).text.toString()

        assertEquals("喜爱得舍不得放手。", text("stv_explain"))
        assertEquals("爱不释手", text("stv_answer1"))
        assertEquals("安居乐业", text("stv_answer2"))

        Host.find("stv_answer2")!!.performClick()
        Host.settle(controller, Duration.ofMillis(100))
        assertEquals("回答错误，再想想", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, Host.find("iv_guess_correct")?.visibility ?: View.GONE)

        Host.settle(controller, Duration.ofMillis(600))
        Host.find("stv_answer1")!!.performClick()
        Host.settle(controller, Duration.ofMillis(100))
        assertEquals("回答正确", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, Host.find("iv_guess_correct")!!.visibility)

        // The next pair follows.
        Host.settle(controller, Duration.ofMillis(600))
        assertEquals("按部就班", text("stv_answer1"))
        assertEquals("暗箭伤人", text("stv_answer2"))
        assertEquals("按照一定的条理，遵循一定的程序。", text("stv_explain"))

        // Answering on until the loaded idioms run out shows the end.
        var answers = 0
        while (ShadowToast.getTextOfLatestToast() == "回答正确" && answers++ < 40) {
            Host.find("stv_answer1")!!.performClick()
            Host.settle(controller, Duration.ofMillis(600))
        }
        assertEquals("题目已经答完了", ShadowToast.getTextOfLatestToast())
    }
}
