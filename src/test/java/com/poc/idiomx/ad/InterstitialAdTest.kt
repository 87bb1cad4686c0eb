package com.poc.idiomx.ad

import com.cs.bd.ad.manager.extend.AdBean
import com.poc.idiomx.Host
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import java.time.Duration

/** An interstitial shown as the sign-in dialog's advanced sign asks for it, then closed. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class InterstitialAdTest {
    @Test
    fun interstitialShownAndClosed() {
        val controller = Host.launch("vip")
        Host.settle(controller, Duration.ofSeconds(6))
        val activity = controller.get()
        val events = mutableListOf<String>()
        IdiomAdController.showInterstitial(activity, activity, IdiomAdController.getConfig().interstitialId, false,
            null, object : AdBean.AdBeanListenerAdapter() {
                override fun onAdShowed(adBean: AdBean) { events += "shown" }
                override fun onAdClosed() { events += "closed" }
            })
        Host.settle(controller, Duration.ofSeconds(3))
        val ad = Host.find("\"广告\"")!!
        Host.find("\"关闭\"")!!.performClick()
        Host.settle(controller)
        assertEquals(false, ad.isShown)
        assertEquals(listOf("shown", "closed"), events)
    }
}
