package com.poc.idiomx.quiz

import android.graphics.Color
import android.widget.TextView
import androidx.navigation.findNavController
import com.dorrofen.shenbi.R
import com.poc.idiomx.Host
import com.poc.idiomx.func.quiz.StageManager
import com.poc.idiomx.home.Home
import com.poc.idiomx.repository.CoinOptRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class QuizStageTest {
    /**
     * Stage 1 from the home's start button, solved with the right words: the coin dialog's coins
     * reach the server, the complete screen shows and "next stage" opens stage 2, where a word
     * put in the wrong blank is marked red and solves nothing.
     */
    @Test
    fun solvedStageCreditsCoinsAndNextStageOpens() {
        val c = Quiz.home()
        val nav = c.get().findNavController(R.id.nav_host_fragment)
        Home.click(c, "stv_start_idiom_quiz")
        assertEquals("第1关", Home.text("iv_title"))

        Quiz.solve(c)
        val earned = (Quiz.waitFor(c, "stv_earn_coin") as TextView).text.toString().removePrefix("+").toInt()
        Host.settle(c, Duration.ofSeconds(3))
        val server = Host.offMain { runBlocking { CoinOptRepository().fetchCoinInfoList() } }
        assertEquals(earned, server.first { it.coinCode == "coin" }.existingCoin)

        assertEquals(R.id.idiom_quiz_complete, nav.currentDestination?.id)
        assertEquals("第1关", Home.text("tv_stage"))
        Home.click(c, "img_next_stage")
        assertEquals(R.id.idiom_quiz, nav.currentDestination?.id)
        assertEquals("第2关", Home.text("iv_title"))

        val blank = Quiz.selected()
        val wrong = Quiz.options().first { it.text.toString() != blank.expected }.text.toString()
        Quiz.choose(c, wrong)
        Host.settle(c, Duration.ofSeconds(1))
        val word = blank.gridItemRef!!.get()!!.findViewById<TextView>(com.poc.idiomx.R.id.tv_word)
        assertEquals(wrong, word.text.toString())
        assertEquals(Color.parseColor("#DD0000"), word.currentTextColor)
        assertFalse(StageManager.stageLiveData.value!!.finished)
        assertNull(Host.find("stv_earn_coin"))
    }
}
