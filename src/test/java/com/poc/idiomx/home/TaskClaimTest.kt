package com.poc.idiomx.home

import com.poc.idiomx.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class TaskClaimTest {
    /** Once signed in, the daily sign task pays its 300 coins on claim and shows as done. */
    @Test
    fun doneDailyTaskPaysOnClaim() {
        val c = Home.enter()
        Home.click(c, "sign_btn")
        Home.click(c, "btn_normal_sign", 4)
        assertEquals("100", Home.coins())
        Home.click(c, "cpt_task")
        val row = Home.row(c, "rv_task", "每日签到")
        row.findViewById<android.view.View>(R.id.ll_get_reward).performClick()
        Home.click(c, "iv_close", 3)
        assertEquals("400", Home.coins())
    }
}
