package com.poc.idiomx.quiz

import com.poc.idiomx.Host
import com.poc.idiomx.home.Home
import com.poc.idiomx.withdraw.Withdraw
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class MissionRewardTest {
    /** After five stages the quiz's mission envelope pays the five-stage task's 500 coins, as coins. */
    @Test
    fun missionEnvelopePaysItsCoinType() {
        Withdraw.serve(coins = 0, cashPercent = 0)
        val c = Withdraw.home(stages = 5)
        Home.click(c, "stv_start_idiom_quiz")
        assertEquals("1", Home.text("tv_reward_count"))
        Home.click(c, "img_mission_envelope")
        Home.click(c, "iv_bg_red_envelopes_unreceived", 2)
        Home.click(c, "\"关闭\"", 4)
        assertEquals(500, Host.serverCoins("coin"))
        assertEquals(0, Host.serverCoins("cash"))
    }
}
