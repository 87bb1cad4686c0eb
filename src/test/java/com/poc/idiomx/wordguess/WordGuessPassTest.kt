package com.poc.idiomx.wordguess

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
class WordGuessPassTest {
    /**
     * A wrong character doesn't score; tapping characters with the level's radical up to its target
     * passes the level, and the reward dialog's normal reward is credited on the server. A second
     * tap on the reward, before the dialog closes, credits nothing more.
     */
    @Test
    fun rightCharactersPassAndRewardCoins() {
        val c = WordGuess.open()
        WordGuess.play(c)
        val right = WordGuess.rightCharacters()
        val target = Home.text("stv_word_guess_game_hit_target").toInt()
        val (good, bad) = WordGuess.bubbles().partition { it.first in right }
        bad.first().second.performClick()
        Host.settle(c, Duration.ofMillis(100))
        assertEquals("已找到0", Home.text("stv_word_guess_game_hit_count"))
        for (b in good.take(target)) b.second.performClick()
        Host.settle(c, Duration.ofMillis(700))
        assertEquals("已找到$target", Home.text("stv_word_guess_game_hit_count"))
        Host.find("pb_word_guess_pass")!!
        Host.settle(c, Duration.ofSeconds(4))
        val before = Host.serverCoins("coin")
        assertEquals("直接领取100金币", Home.text("stv_get_normal_reward"))
        Host.find("stv_get_normal_reward")!!.performClick()
        Home.click(c, "stv_get_normal_reward", 3)
        assertEquals(before + 100, Host.serverCoins("coin"))
        Host.find("lav_action")!! // back on the game's start page
    }
}
