package com.poc.idiomx.start

import android.content.Intent
import androidx.navigation.findNavController
import com.dorrofen.shenbi.R
import com.poc.idiomx.Host
import com.poc.idiomx.func.external.ExternalPopupMgr
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class DispatchTest {
    @Test
    fun dispatchIntentRoutesThroughFacade() {
        val controller = Host.launch("organic")
        val nav = controller.get().findNavController(R.id.nav_host_fragment)
        val visited = mutableListOf<Int>()
        nav.addOnDestinationChangedListener { _, destination, _ -> visited.add(destination.id) }
        visited.clear()
        controller.newIntent(Intent(ExternalPopupMgr.ACTION_DISPATCH).putExtra(ExternalPopupMgr.KEY_FUN_ID, 3))
        Host.settle(controller)
        assertEquals(3, ExternalPopupMgr.currentConfigId)
        assertEquals(listOf(R.id.facade, R.id.dictionary_main_fragment), visited)
    }
}
