package com.poc.idiomx.schedule

import android.widget.EditText
import com.poc.idiomx.Host
import com.poc.idiomx.test.IdiomXTestActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import java.time.Duration

/**
 * The test console adds and then subtracts coins through the real order API: the server's balance follows.
 * A number past Int's range sends nothing.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class TestConsoleTest {
    @Test
    fun consoleChangesCoinsOnTheServer() {
        Host.keepServerData()
        val main = Host.launch("vip")
        Host.settle(main, Duration.ofSeconds(3))
        val console = Robolectric.buildActivity(IdiomXTestActivity::class.java).setup()
        val activity = console.get()
        activity.findViewById<EditText>(com.poc.idiomx.R.id.et_number).setText("50")
        activity.findViewById<android.view.View>(com.poc.idiomx.R.id.tv_add_coin).performClick()
        Host.settle(console, Duration.ofSeconds(2))
        assertEquals(50L, Host.serverCoins("coin"))
        activity.findViewById<EditText>(com.poc.idiomx.R.id.et_number).setText("20")
        activity.findViewById<android.view.View>(com.poc.idiomx.R.id.tv_sub_coin).performClick()
        Host.settle(console, Duration.ofSeconds(2))
        assertEquals(30L, Host.serverCoins("coin"))
        activity.findViewById<EditText>(com.poc.idiomx.R.id.et_number).setText("99999999999")
        activity.findViewById<android.view.View>(com.poc.idiomx.R.id.tv_add_coin).performClick()
        Host.settle(console, Duration.ofSeconds(2))
        assertEquals(30L, Host.serverCoins("coin"))
    }
}
