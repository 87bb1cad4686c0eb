package com.poc.idiomx.start

import android.Manifest
import androidx.navigation.findNavController
import com.dorrofen.shenbi.R
import com.poc.idiomx.Host
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class PermissionChainTest {
    /** A first start with nothing granted: phone state, storage and location are asked in turn, and the answers lead on. */
    @Test
    fun answeredPermissionChainReachesDictionary() {
        val c = Host.launch("organic", grant = false)
        val asked = mutableListOf<String>()
        for (allow in listOf(true, false, true)) {
            asked += Host.pendingPermissions(c.get()) ?: break
            Host.answerPermissions(c, allow)
            Host.settle(c, Duration.ofSeconds(1))
        }
        assertEquals(listOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION), asked)
        Host.settle(c, Duration.ofSeconds(2))
        assertEquals(R.id.dictionary_main_fragment, c.get().findNavController(R.id.nav_host_fragment).currentDestination?.id)
    }
}
