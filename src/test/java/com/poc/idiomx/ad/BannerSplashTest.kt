package com.poc.idiomx.ad

import androidx.navigation.findNavController
import com.dorrofen.shenbi.R
import com.poc.idiomx.Host
import com.poc.idiomx.persistence.AppStorage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import java.time.Duration

/** After a first splash ad was shown, the splash takes the second module: a banner. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class BannerSplashTest {
    @Test
    fun bannerSplashClosesToHome() {
        AppStorage.preferenceStore.put("KEY_SPLASH_AD_HAS_SHOWN", true).applyChanges()
        val controller = Host.launch("vip")
        Host.settle(controller, Duration.ofSeconds(2))
        val banner = Host.find("\"广告\"")!!
        Host.find("\"关闭\"")!!.performClick()
        Host.settle(controller, Duration.ofSeconds(2))
        assertEquals(false, banner.isShown)
        assertEquals(R.id.main, controller.get().findNavController(R.id.nav_host_fragment).currentDestination?.id)
    }
}
