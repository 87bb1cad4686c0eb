package com.poc.idiomx.start

import androidx.navigation.findNavController
import com.dorrofen.shenbi.R
import com.poc.idiomx.Host
import com.poc.idiomx.persistence.AppStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class RelaunchTest {
    @Test
    fun agreedUserSkipsTheAgreementOnTheNextStart() {
        // What the earlier run's agreement left behind.
        AppStorage.preferenceStore.put("KEY_USER_AGREED", true).applyChanges()
        val controller = Host.launch("organic", agree = false)
        assertNull(Host.find("tv_privacy_content_2"))
        Host.settle(controller, Duration.ofSeconds(3))
        assertEquals(R.id.dictionary_main_fragment, controller.get().findNavController(R.id.nav_host_fragment).currentDestination?.id)
    }
}
