package com.poc.idiomx.home

import com.poc.idiomx.Host
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class SignInTest {
    /** The sign-in popup comes up on the home screen; a normal sign adds the first day's 100 coins. */
    @Test
    fun normalSignAddsTheDaysCoins() {
        val c = Home.enter()
        assertEquals("0", Home.coins())
        Home.click(c, "sign_btn")
        assertEquals("100", Home.text("tv_coin_num"))
        Home.click(c, "btn_normal_sign", 4)
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast())
        assertEquals("100", Home.coins())
    }
}
