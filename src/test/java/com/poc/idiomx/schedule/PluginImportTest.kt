package com.poc.idiomx.schedule

import com.poc.idiomx.Host
import com.poc.idiomx.persistence.AppStorage
import com.poc.idiomx.persistence.db.AppDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.LooperMode
import java.time.Duration

/**
 * The start's plugin checks (ScheduleTaskManager → VersionController → the stand-in's plugin
 * versions) download the stage plugin with FileDownloader once its service is started, and
 * StageManager unpacks it and imports the new stages.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class PluginImportTest {
    @Test
    fun stagePluginRowsImportedAfterPluginCheck() {
        val controller = Host.launch("organic")
        val stages = AppDatabase.instance.idiomStageDao()
        assertEquals(12, Host.offMain { stages.getCount() })
        Host.deliverServiceStarts(RuntimeEnvironment.getApplication())
        var count = 0
        var version = 0
        for (i in 1..20) {
            Host.settle(controller, Duration.ofMillis(500))
            count = Host.offMain { stages.getCount() }
            version = AppStorage.preferenceStore.get("KEY_STAGE_DATA_VERSION", 0)
            if (version == 2) break
        }
        assertEquals(20, count)
        assertEquals(2, version)
    }
}
