package com.poc.idiomx.start

import androidx.navigation.findNavController
import com.dorrofen.shenbi.R
import com.poc.idiomx.Host
import com.poc.idiomx.persistence.AppStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class RetainAgreeTest {
    @Test
    fun agreeingInTheRetainDialogContinuesToTheApp() {
        val controller = Host.launch("organic", agree = false)
        Host.find("btn_cancel")!!.performClick()
        Host.settle(controller)
        Host.find("btn_confirm")!!.performClick()
        Host.settle(controller, Duration.ofSeconds(3))
        assertTrue(AppStorage.preferenceStore.get("KEY_USER_AGREED", false))
        assertEquals(R.id.dictionary_main_fragment, controller.get().findNavController(R.id.nav_host_fragment).currentDestination?.id)
    }
}
