package com.poc.idiomx.ad

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cs.bd.ad.manager.extend.AdData
import com.cs.bd.ad.manager.extend.NativeAdContainer
import com.dorrofen.shenbi.R
import com.poc.idiomx.Host
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import java.time.Duration

/** An info-flow ad in a dialog's ad_container, as the sign-in and house dialogs ask for it; its close is the dislike. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class NativeAdContainerTest {
    @Test
    fun infoFlowAdShownInContainerAndDisliked() {
        val controller = Host.launch("vip")
        Host.settle(controller, Duration.ofSeconds(6))
        val activity = controller.get()
        val dialog = LayoutInflater.from(activity).inflate(R.layout.dlg_sign, activity.findViewById<ViewGroup>(android.R.id.content), true)
        val container = dialog.findViewById<NativeAdContainer>(R.id.ad_container)
        val events = mutableListOf<String>()
        var found: ArrayList<View>
        IdiomAdController.showNativeAd(activity, activity, IdiomAdController.getConfig().getSignDialogAdId(), container, object : DefaultAdCallback() {
            override fun onAdLoaded(adData: AdData) { events += "loaded" }
            override fun onDismiss() { events += "dismissed" }
            override fun onAdFailed(errorCode: Int) { events += "failed $errorCode" }
        })
        Host.settle(controller, Duration.ofSeconds(2))
        assertEquals(View.VISIBLE, container.visibility)
        assertEquals(1, container.childCount)
        // The ad's own close label (the dialog has a "关闭" of its own).
        container.findViewsWithText(ArrayList<View>().also { found = it }, "关闭", View.FIND_VIEWS_WITH_TEXT)
        found.single().performClick()
        Host.settle(controller)
        assertEquals(View.GONE, container.visibility)
        assertEquals(listOf("loaded", "dismissed"), events)
    }
}
