package com.poc.idiomx.home

import com.poc.idiomx.formatTenThousandths
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class LimitEnvelopeTest {
    /** A limited envelope opened behind its ad pays the server's cash amount and uses one of five joins. */
    @Test
    fun limitedEnvelopePaysCashAndCountsDown() {
        val c = Home.enter()
        Home.click(c, "iv_close") // the day's sign-in popup
        assertEquals("5", Home.text("stv_limit_count"))
        Home.click(c, "cpt_limit_envelopes")
        Home.click(c, "iv_bg_red_envelopes_unreceived", 2)
        Home.click(c, "\"关闭\"", 4)
        val cash = Math.round(Home.text("tv_red_envelopes").toFloat() * 100)
        assertTrue("$cash", cash in 100..300)
        assertEquals("+" + cash.formatTenThousandths(), Home.text("tv_cash_count"))
        assertEquals("4", Home.text("stv_limit_count"))
    }
}
