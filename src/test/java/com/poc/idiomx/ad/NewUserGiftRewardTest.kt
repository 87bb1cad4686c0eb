package com.poc.idiomx.ad

import com.poc.idiomx.Host
import com.poc.idiomx.persistence.AppStorage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import java.time.Duration

/** The new-user gift is claimed by watching a reward video to its end. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class NewUserGiftRewardTest {
    @Test
    fun rewardVideoClosedGrantsGift() {
        val controller = Host.launch("vip")
        Host.settle(controller, Duration.ofSeconds(6))
        Host.find("\"关闭\"")!!.performClick() // the splash ad
        Host.settle(controller, Duration.ofSeconds(3))
        Host.find("iv_bg_red_envelopes_unreceived")!!.performClick()
        Host.settle(controller, Duration.ofSeconds(3))
        val video = Host.find("\"广告\"")!!
        assertEquals(false, AppStorage.preferenceStore.get("KEY_NEW_USER_GIFT_RECEIVED", false))
        Host.find("\"关闭\"")!!.performClick()
        Host.settle(controller, Duration.ofSeconds(2))
        assertEquals(false, video.isShown)
        assertEquals(true, AppStorage.preferenceStore.get("KEY_NEW_USER_GIFT_RECEIVED", false))
    }
}
