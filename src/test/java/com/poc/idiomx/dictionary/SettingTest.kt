package com.poc.idiomx.dictionary

import android.webkit.WebView
import androidx.navigation.findNavController
import com.dorrofen.shenbi.R
import com.poc.idiomx.Host
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class SettingTest {
    @Test
    fun settingsOpenTheAgreementPageAndBackReturns() {
        val controller = Host.launch("organic")
        Host.settle(controller, Duration.ofSeconds(3))
        Host.find("tab_setting")!!.performClick()
        Host.settle(controller)
        Host.find("stv_user_agreement")!!.performClick()
        Host.settle(controller, Duration.ofSeconds(1))

        val nav = controller.get().findNavController(R.id.nav_host_fragment)
        assertEquals(R.id.web_view_fragment, nav.currentDestination?.id)
        assertEquals("http://127.0.0.1:18080/agreement.html", shadowOf(controller.get().findViewById<WebView>(R.id.web_view)).lastLoadedUrl)

        Host.find("iv_back")!!.performClick()
        Host.settle(controller, Duration.ofSeconds(1))
        assertEquals(R.id.dictionary_main_fragment, nav.currentDestination?.id)
        assertEquals(false, controller.get().isFinishing)
    }
}
