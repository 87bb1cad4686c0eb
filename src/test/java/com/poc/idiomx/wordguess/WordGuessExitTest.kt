package com.poc.idiomx.wordguess

import androidx.navigation.findNavController
import com.dorrofen.shenbi.R
import com.poc.idiomx.Host
import com.poc.idiomx.home.Home
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class WordGuessExitTest {
    /** Back during play stops the clock and asks; continuing resumes it, quitting goes home. */
    @Test
    fun backDuringPlayOffersExit() {
        val c = WordGuess.open()
        WordGuess.play(c)
        Home.click(c, "iv_level_back", 1)
        val shown = Home.text("stv_word_guess_game_count_down")
        Host.find("stv_continue")!!
        Host.settle(c, Duration.ofSeconds(2))
        assertEquals(shown, Home.text("stv_word_guess_game_count_down"))
        Home.click(c, "stv_continue", 1)
        Host.settle(c, Duration.ofMillis(500))
        assertEquals((shown.toInt() - 1).toString(), Home.text("stv_word_guess_game_count_down"))
        Home.click(c, "iv_level_back", 1)
        Home.click(c, "stv_quit", 2)
        assertEquals(R.id.main, c.get().findNavController(R.id.nav_host_fragment).currentDestination?.id)
    }
}
