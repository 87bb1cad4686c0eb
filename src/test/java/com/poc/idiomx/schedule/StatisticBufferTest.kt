package com.poc.idiomx.schedule

import com.poc.idiomx.Host
import com.poc.idiomx.persistence.db.AppDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.LooperMode
import java.io.File
import java.time.Duration

/**
 * Seq103 records made before the user agrees (the statistics SDK is not started yet) wait in
 * statistic_temp_data; the agreement starts the SDK, which receives them and the table empties.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class StatisticBufferTest {
    @Test
    fun bufferedRecordsAreSentOnceStatisticsStart() {
        val controller = Host.launch("organic", agree = false)
        val dao = AppDatabase.instance.statisticTempDataDao()
        val records = File(RuntimeEnvironment.getApplication().filesDir, "statistics/records.txt")
        assertEquals(listOf("startpage_show", "privacypage_show"), Host.offMain { dao.loadDataBeans() }.map { it.optionCode })
        assertFalse(records.exists())
        Host.find("btn_confirm")!!.performClick()
        Host.settle(controller, Duration.ofSeconds(2))
        assertTrue(Host.offMain { dao.loadDataBeans() }.isEmpty())
        val sent = records.readLines().filter { it.split("\t")[1] == "103" }.map { it.split("||")[2] }
        assertTrue(sent.containsAll(listOf("startpage_show", "privacypage_show")))
    }
}
