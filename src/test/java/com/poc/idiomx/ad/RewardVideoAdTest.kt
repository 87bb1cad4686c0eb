package com.poc.idiomx.ad

import com.cs.bd.ad.manager.extend.AdBean
import com.poc.idiomx.Host
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import java.time.Duration

/** A reward video played to its end verifies its reward before it closes. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class RewardVideoAdTest {
    @Test
    fun rewardVerifiedThenClosed() {
        val controller = Host.launch("vip")
        Host.settle(controller, Duration.ofSeconds(6))
        val activity = controller.get()
        val events = mutableListOf<String>()
        IdiomAdController.loadRewardVideo(activity, activity, IdiomAdController.getConfig().getRewardAdId(),
            null, object : AdBean.AdBeanListenerAdapter() {
                override fun onAdShowed(adBean: AdBean) { events += "shown" }
                override fun onRewardVerify(complete: Boolean) { events += "reward $complete" }
                override fun onAdClosed() { events += "closed" }
            })
        Host.settle(controller, Duration.ofSeconds(3))
        val ad = Host.find("\"广告\"")!!
        Host.find("\"关闭\"")!!.performClick()
        Host.settle(controller)
        assertEquals(false, ad.isShown)
        assertEquals(listOf("shown", "reward true", "closed"), events)
    }
}
