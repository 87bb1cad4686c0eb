package com.poc.idiomx.home

import com.poc.idiomx.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class HouseCoinsTest {
    /** The house's coins are paid as they are, then gather again; the reward video pays ten times them. */
    @Test
    fun houseCoinsAccrueAndTheVideoPaysTenfold() {
        val c = Home.enter()
        Home.click(c, "iv_close") // the day's sign-in popup
        val full = Home.text("stv_gold").toInt()
        assertTrue("$full", full > 0)
        Home.click(c, "cl_gen_gold")
        Home.click(c, "stv_get_normal_reward", 4)
        assertEquals("$full", Home.coins())
        Host.settle(c, Duration.ofSeconds(3))
        val gathered = Home.text("stv_gold").toInt()
        assertTrue("$gathered", gathered > 0)
        Home.click(c, "cl_gen_gold")
        assertEquals("$gathered", Home.text("stv_normal_reward"))
        assertEquals("${gathered * 10}", Home.text("stv_multi_reward"))
        Home.click(c, "cl_get_multi_reward", 2)
        Home.click(c, "\"关闭\"", 4)
        assertEquals("${full + gathered * 10}", Home.coins())
    }
}
