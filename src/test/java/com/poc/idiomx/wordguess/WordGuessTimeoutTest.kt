package com.poc.idiomx.wordguess

import com.poc.idiomx.Host
import com.poc.idiomx.home.Home
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class WordGuessTimeoutTest {
    /**
     * The level's interstitial pauses the game until the user continues; when the 18 s run out the
     * resurrection dialog is offered, and watching its ad starts the round over.
     */
    @Test
    fun timeoutOffersResurrection() {
        val c = WordGuess.open()
        WordGuess.play(c)
        Host.settle(c, Duration.ofSeconds(4))
        WordGuess.closeAds(c)
        val paused = Home.text("stv_word_guess_game_count_down")
        Home.click(c, "iv_pause", 1)
        Host.settle(c, Duration.ofMillis(500))
        assertEquals((paused.toInt() - 1).toString(), Home.text("stv_word_guess_game_count_down"))
        Host.settle(c, Duration.ofSeconds(paused.toLong() - 1))
        assertEquals("0", Home.text("stv_word_guess_game_count_down"))
        Home.click(c, "stv_resurrection", 3)
        WordGuess.closeAds(c)
        assertNull(Host.find("stv_resurrection"))
        Host.find("stv_start")!! // the round's transition page again
    }
}
