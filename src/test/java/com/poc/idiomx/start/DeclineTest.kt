package com.poc.idiomx.start

import com.poc.idiomx.Host
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class DeclineTest {
    @Test
    fun freshInstallShowsAgreementAndDecliningTwiceFinishes() {
        val controller = Host.launch(agree = false)
        assertNotNull(Host.find("tv_privacy_content_2"))
        Host.find("btn_cancel")!!.performClick()
        Host.settle(controller)
        // The retain dialog is up now, the activity still runs.
        assertFalse(controller.get().isFinishing)
        Host.find("btn_cancel")!!.performClick()
        Host.settle(controller)
        assertTrue(controller.get().isFinishing)
    }
}
