package com.poc.idiomx.data

import com.poc.idiomx.Host
import com.poc.idiomx.persistence.db.AppDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ImportTest {
    @Test
    fun freshInstallImportsDictionaryAndStages() {
        val controller = Host.launch("organic")
        Host.settle(controller, Duration.ofSeconds(3))
        val db = AppDatabase.instance
        assertTrue(Host.offMain { db.idiomDao().getIdiomDicDataCount() } >= 30)
        assertTrue(Host.offMain { db.idiomStageDao().getCount() } >= 10)
        // Rows come out of the workbook whole: the word, its pinyin and its initials.
        val bean = Host.offMain { db.idiomDao().loadBeansWithWord("") }.first()
        assertEquals(4, bean.words.length)
        assertTrue(!bean.pingyin.isNullOrEmpty() && !bean.shortPinyin.isNullOrEmpty())
    }
}
