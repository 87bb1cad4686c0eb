package com.poc.idiomx.schedule

import android.widget.EditText
import com.google.gson.JsonParser
import com.poc.idiomx.Host
import com.poc.idiomx.test.IdiomXTestActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import java.io.File
import java.time.Duration

/** The test console adds and then subtracts coins through the real order API: the server's balance follows. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class TestConsoleTest {
    private val data = kotlin.io.path.createTempDirectory("gameserver").toFile().apply { deleteOnExit() }

    /** The user's coin balance as the server stand-in stored it. */
    private fun serverCoins(): Long = JsonParser.parseString(File(data, "users.json").readText()).asJsonObject
        .getAsJsonObject("users").entrySet().single().value.asJsonObject
        .getAsJsonObject("coins").getAsJsonObject("coin")["existing"].asLong

    @Test
    fun consoleChangesCoinsOnTheServer() {
        System.setProperty("gameserver.dataDir", data.path)
        val main = Host.launch("vip")
        Host.settle(main, Duration.ofSeconds(3))
        val console = Robolectric.buildActivity(IdiomXTestActivity::class.java).setup()
        val activity = console.get()
        activity.findViewById<EditText>(com.poc.idiomx.R.id.et_number).setText("50")
        activity.findViewById<android.view.View>(com.poc.idiomx.R.id.tv_add_coin).performClick()
        Host.settle(console, Duration.ofSeconds(2))
        assertEquals(50L, serverCoins())
        activity.findViewById<EditText>(com.poc.idiomx.R.id.et_number).setText("20")
        activity.findViewById<android.view.View>(com.poc.idiomx.R.id.tv_sub_coin).performClick()
        Host.settle(console, Duration.ofSeconds(2))
        assertEquals(30L, serverCoins())
    }
}
