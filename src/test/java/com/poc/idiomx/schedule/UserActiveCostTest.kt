package com.poc.idiomx.schedule

import com.poc.idiomx.Host
import com.poc.idiomx.persistence.AppStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.LooperMode
import java.io.File
import java.time.Duration

/**
 * A bought user's attribution arms the user-active task (ScheduleTaskManager task 5): its query
 * asks the cost service for the campaign's cost, keeps it and reports the user as active with it.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class UserActiveCostTest {
    @Test
    fun userActiveTaskQueriesCostAndReportsIt() {
        val controller = Host.launch("vip")
        Host.settle(controller, Duration.ofSeconds(2))
        assertEquals(1.2f, AppStorage.preferenceStore.get("KEY_USER_COST", -1f), 0.001f)
        val records = File(RuntimeEnvironment.getApplication().filesDir, "statistics/records.txt").readLines()
        val active = records.filter { "||user_active||" in it }
        assertTrue(active.isNotEmpty())
        assertEquals(setOf("1.2"), active.map { it.split("||")[6].substringBefore("#") }.toSet())
    }
}
