package com.poc.idiomx.start

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.poc.idiomx.Host
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.UserViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class NoNetworkTest {
    @Test
    fun noNetworkOffersRetryAndLoadsOnceNetworkReturns() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val shadow = shadowOf(cm)
        shadow.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
        val controller = Host.launch("vip")
        // Retry while still offline keeps the dialog.
        Host.find("\"重试\"")!!.performClick()
        Host.settle(controller)
        assertNotNull(Host.find("\"重试\""))
        val users = AppViewModelProvider.getInstance()[UserViewModel::class.java]
        assertNull(users.userData.value)
        // The network returns: the system tells the registered callbacks.
        shadow.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        shadow.networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        Host.settle(controller, Duration.ofSeconds(3))
        assertNull(Host.find("\"重试\""))
        assertEquals("visitor", users.userData.value?.userType)
    }
}
