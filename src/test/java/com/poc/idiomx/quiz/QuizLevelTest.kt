package com.poc.idiomx.quiz

import androidx.navigation.findNavController
import com.dorrofen.shenbi.R
import com.poc.idiomx.Host
import com.poc.idiomx.home.Home
import com.poc.idiomx.wordguess.WordGuess
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class QuizLevelTest {
    /** One stage raises neither the person nor the house past level 1, and the word-guess game still offers a play. */
    @Test
    fun firstStageKeepsLevelsAndWordGuessPlays() {
        Host.keepServerData()
        val c = Quiz.home()
        Home.click(c, "stv_start_idiom_quiz")
        Quiz.solve(c)
        Quiz.waitFor(c, "stv_earn_coin")
        Host.settle(c, Duration.ofSeconds(3))
        Home.click(c, "img_back_home")
        Home.click(c, "iv_close", 10) // the day's sign-in popup; a due level-up plays after it
        WordGuess.closeAds(c)
        // The server counts levels from 0, the app from 1.
        assertEquals(0, Host.serverUser()["personLevel"].asInt)
        assertEquals(0, Host.serverUser()["buildingLevel"].asInt)
        assertEquals("1", Home.text("stv_level"))

        Home.click(c, "cpt_word_guess", 2)
        assertEquals(R.id.wordGuessFragment, c.get().findNavController(R.id.nav_host_fragment).currentDestination?.id)
    }
}
