package com.poc.idiomx.home

import com.poc.idiomx.Host
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class AdvancedSignTest {
    /** The advanced sign pays six times the day's coins, only once the ad is closed. */
    @Test
    fun advancedSignPaysItsMultipleAfterTheAd() {
        val c = Home.enter()
        Home.click(c, "sign_btn")
        assertEquals("600", Home.text("tv_advanced_coin_num"))
        Home.click(c, "btn_advanced_sign", 2)
        assertEquals("0", Home.coins())
        Home.click(c, "\"关闭\"", 4)
        assertEquals("600", Home.coins())
    }
}
