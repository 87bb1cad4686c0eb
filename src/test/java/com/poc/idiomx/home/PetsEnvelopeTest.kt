package com.poc.idiomx.home

import com.poc.idiomx.formatHundredths
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class PetsEnvelopeTest {
    /** After the pet's ad, its envelope pays 0.50..0.99 in cash, shown in the red-envelope balance. */
    @Test
    fun petsEnvelopePaysCash() {
        val c = Home.enter()
        Home.click(c, "iv_close") // the day's sign-in popup
        Home.click(c, "cpt_pets", 2)
        Home.click(c, "\"关闭\"", 4)
        val cash = Math.round(Home.text("tv_red_envelopes").toFloat() * 100)
        assertTrue("$cash", cash in 50..99)
        assertEquals("+" + cash.formatHundredths(), Home.text("tv_cash_count"))
    }
}
