package com.poc.idiomx.ad

import androidx.navigation.findNavController
import com.dorrofen.shenbi.R
import com.poc.idiomx.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class SplashCloseButtonTest {
    /** The splash's own "N秒 关闭" button ends the splash as the ad's close does: the layer goes and the home follows. */
    @Test
    fun closeButtonEndsSplash() {
        val controller = Host.launch("vip")
        Host.settle(controller, Duration.ofSeconds(6))
        Host.find("iv_close")!!.performClick()
        Host.settle(controller, Duration.ofSeconds(2))
        assertNull(Host.find("splash_ad_layer"))
        assertEquals(R.id.main, controller.get().findNavController(R.id.nav_host_fragment).currentDestination?.id)
    }
}
