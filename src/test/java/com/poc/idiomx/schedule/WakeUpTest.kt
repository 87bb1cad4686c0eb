package com.poc.idiomx.schedule

import android.content.ComponentName
import android.content.Intent
import com.poc.idiomx.Host
import com.poc.idiomx.jpush.WakeUpActivity3
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.LooperMode
import java.io.File
import java.time.Duration

/** Another app wakes this one through a manifest wake-up activity: it reports the start and the pull-up, then closes. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class WakeUpTest {
    @Test
    fun wakeUpActivityReportsItsWakeUp() {
        val controller = Host.launch("organic")
        val app = RuntimeEnvironment.getApplication()
        val records = File(app.filesDir, "statistics/records.txt")
        fun reported() = records.readLines().filter { it.split("\t")[1] == "103" }.map { it.split("||")[2] }
        assertEquals(0, reported().count { it == "jiguang_pullup" })
        val intent = Intent().setComponent(ComponentName(app.packageName, WakeUpActivity3::class.java.name))
        val wake = Robolectric.buildActivity(WakeUpActivity3::class.java, intent).setup()
        Host.settle(controller, Duration.ofSeconds(1))
        assertTrue(wake.get().isFinishing)
        assertEquals(1, reported().count { it == "jiguang_pullup" })
        assertEquals(1, reported().count { it == "jiguang_start" })
    }
}
