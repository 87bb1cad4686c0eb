package com.poc.idiomx.start

import androidx.navigation.findNavController
import com.dorrofen.shenbi.R
import com.poc.idiomx.Host
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class LaunchTest {
    @Test
    fun organicUserReachesDictionaryFace() {
        val controller = Host.launch("organic")
        assertEquals(R.id.dictionary_main_fragment, controller.get().findNavController(R.id.nav_host_fragment).currentDestination?.id)
    }
}
