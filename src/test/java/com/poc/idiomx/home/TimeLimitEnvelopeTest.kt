package com.poc.idiomx.home

import com.poc.idiomx.util.TimeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class TimeLimitEnvelopeTest {
    /** Within a time slot, the time-limited envelope pays that slot's coins after its ad. */
    @Test
    fun slotEnvelopePaysTheSlotsCoins() {
        val c = Home.enter()
        Home.click(c, "iv_close") // the day's sign-in popup
        // The user's clock shows half past the first hour of a slot: 07, 12, 18 or 22 (200..500 coins).
        val minute = ((TimeUtils.currentTime() / 60_000) % 1440).toInt()
        val (slot, shift) = listOf(7, 12, 18, 22).withIndex().firstNotNullOf { (i, h) ->
            listOf(0, 1440, -1440).map { h * 60 + 30 - minute + it }.firstOrNull { it in -720..840 }?.let { i to it }
        }
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", if (shift < 0) "-" else "+", Math.abs(shift) / 60, Math.abs(shift) % 60)))
        Home.click(c, "cpt_limit_time_envelopes")
        assertTrue(Home.text("stv_obtain_time"), Home.text("stv_obtain_time").contains(listOf("07:00", "12:00", "18:00", "22:00")[slot]))
        Home.click(c, "iv_bg_red_envelopes_unreceived", 2)
        Home.click(c, "\"关闭\"", 4)
        val coins = listOf(200, 300, 400, 500)[slot]
        assertEquals("+$coins", Home.text("tv_cash_count"))
        assertEquals("$coins", Home.coins())
    }
}
