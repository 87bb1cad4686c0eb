package com.poc.idiomx.view

import android.app.Activity
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BlockViewTest {
    @Test
    fun showAndHideThroughEventBus() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val block = BlockView(activity, Robolectric.buildAttributeSet().build())
        activity.setContentView(block)
        ShadowLooper.idleMainLooper()

        BlockView.showBlock()
        assertTrue(BlockView.isBlockShown())
        BlockView.hideBlock()
        assertEquals(View.GONE, block.visibility)
    }
}
