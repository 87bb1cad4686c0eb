package com.poc.idiomx.home

import com.poc.idiomx.Host
import com.poc.idiomx.sound.SoundManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class MusicSettingTest {
    /** The settings' music switch turns the music off (icon selected) and back on. */
    @Test
    fun musicSwitchTurnsMusicOffAndOn() {
        val c = Home.enter()
        Home.click(c, "iv_close") // the day's sign-in popup
        Home.click(c, "cpt_setting")
        Home.click(c, "iv_voice", 1)
        assertEquals(true, Host.find("iv_voice")!!.isSelected)
        assertEquals(false, SoundManager.isBgmEnabled())
        Home.click(c, "iv_voice", 1)
        assertEquals(false, Host.find("iv_voice")!!.isSelected)
        assertEquals(true, SoundManager.isBgmEnabled())
    }
}
