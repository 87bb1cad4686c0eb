package com.poc.idiomx.home

import com.poc.idiomx.Host
import com.poc.idiomx.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class FloatingBoxTest {
    /**
     * The daily task "领取1次漂浮宝箱" opens the floating box; tapped open and with its ad watched it
     * pays its larger amount (300), and the task becomes claimable.
     */
    @Test
    fun openedBoxPaysItsMaxAfterTheAd() {
        val c = Home.enter()
        Home.click(c, "iv_close") // the day's sign-in popup
        Home.click(c, "cpt_task")
        Home.row(c, "rv_task", "领取1次漂浮宝箱").findViewById<android.view.View>(R.id.ll_get_reward).performClick()
        Host.settle(c)
        repeat(7) { Host.find("btn_action")!!.performClick() }
        Host.settle(c)
        assertEquals("领取300金币", Home.text("tv_action"))
        Home.click(c, "btn_action", 2)
        Home.click(c, "\"关闭\"", 4)
        assertEquals("300", Home.coins())
        Home.click(c, "cpt_task")
        assertEquals("1/1", Home.row(c, "rv_task", "领取1次漂浮宝箱").findViewById<android.widget.TextView>(R.id.stv_progress).text.toString())
    }
}
