package com.poc.idiomx.ad

import android.widget.TextView
import androidx.navigation.findNavController
import com.dorrofen.shenbi.R
import com.poc.idiomx.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class VipSplashTest {
    @Test
    fun vipUserSeesSplashAdThenHome() {
        val controller = Host.launch("vip")
        Host.settle(controller, Duration.ofSeconds(6))
        // AdSdkProxy started the ad SDKs for this non-new VIP user.
        assertTrue(GMMediationAdSdk.configLoadSuccess())
        assertEquals("1秒 关闭", (Host.find("iv_close") as TextView).text.toString())
        Host.find("\"关闭\"")!!.performClick()
        Host.settle(controller, Duration.ofSeconds(2))
        assertEquals(R.id.main, controller.get().findNavController(R.id.nav_host_fragment).currentDestination?.id)
    }
}
