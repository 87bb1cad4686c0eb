package com.poc.idiomx.wordguess

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.findNavController
import com.dorrofen.shenbi.R
import com.poc.idiomx.Host
import com.poc.idiomx.MainActivity
import com.poc.idiomx.func.wordguess.WordGuessMgr
import com.poc.idiomx.home.Home
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** A VIP user's way into the word-guess game, and what the game server stand-in recorded. */
object WordGuess {
    /**
     * Reaches the home screen as a VIP user, lets the start's plugin check download the word-guess
     * plugin (FileDownloader's service gets its start), and opens the game from the home's entry.
     */
    fun open(): ActivityController<MainActivity> {
        Host.keepServerData()
        val c = Home.enter()
        Home.click(c, "iv_close") // the day's sign-in popup
        // The level's 18 s would otherwise run out in a few settles.
        Host.pauseFrames()
        Host.deliverServiceStarts(RuntimeEnvironment.getApplication())
        for (i in 1..20) {
            if (Host.offMain { WordGuessMgr.getAllWords().isNotEmpty() }) break
            Host.settle(c, Duration.ofMillis(500))
        }
        assertTrue("word-guess plugin imported", Host.offMain { WordGuessMgr.getAllWords().isNotEmpty() })
        Home.click(c, "cpt_word_guess", 2)
        assertEquals(R.id.wordGuessFragment, c.get().findNavController(R.id.nav_host_fragment).currentDestination?.id)
        return c
    }

    /**
     * From the splash: start, see the radical and the target, start again, sit out the countdown
     * into the level, until its 18 s clock has begun to run.
     */
    fun play(c: ActivityController<MainActivity>) {
        Home.click(c, "lav_action", 1)
        Home.click(c, "stv_start", 3)
        for (i in 1..15) {
            if (Host.find("stv_word_guess_game_count_down") != null && Home.text("stv_word_guess_game_count_down") == "17") return
            Host.settle(c, Duration.ofMillis(200))
        }
        throw AssertionError("the level's clock did not run")
    }

    /** Closes the ads on screen, topmost first. */
    fun closeAds(c: ActivityController<MainActivity>) {
        var n = 0
        while (Host.find("\"关闭\"") != null && n++ < 8) Home.click(c, "\"关闭\"", 1)
    }

    /** The level's falling bubbles: their characters and views. */
    fun bubbles(): List<Pair<String, View>> {
        val game = Host.find("layout_word_guess_game") as ViewGroup
        return (0 until game.childCount).map { game.getChildAt(it) }
            .map { Pair((it.findViewById<View>(com.poc.idiomx.R.id.stv_word) as TextView).text.toString(), it) }
    }

    /** The characters the plugin data gives for the radical the level shows. */
    fun rightCharacters(): List<String> {
        val radical = Home.text("stv_level_collection_word")
        return Host.offMain { WordGuessMgr.getAllWords() }.filter { it.radical == radical }
            .flatMap { it.answers!!.split(",").map { a -> a.trim() } }
    }
}
