package com.poc.idiomx.ad

import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.poc.idiomx.Host
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class OrganicNoAdSdkTest {
    @Test
    fun organicUserGetsNoAdSdkAndNoSplashAd() {
        val controller = Host.launch("organic")
        Host.settle(controller, Duration.ofSeconds(6))
        assertFalse(GMMediationAdSdk.configLoadSuccess())
        assertNull(Host.find("\"广告\""))
    }
}
