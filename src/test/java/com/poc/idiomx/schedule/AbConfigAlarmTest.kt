package com.poc.idiomx.schedule

import android.app.AlarmManager
import android.content.Context
import com.poc.idiomx.Host
import com.poc.idiomx.abtest.ABTestManager
import com.poc.idiomx.abtest.bean.IdiomConfigBean
import com.poc.idiomx.persistence.AppStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import java.time.Duration

/** The A/B refresh alarm, delivered as AlarmManager would, reloads the configs from the server and caches them. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class AbConfigAlarmTest {
    @Test
    fun abRefreshAlarmAppliesAndCachesServerConfig() {
        val controller = Host.launch("organic")
        Host.settle(controller, Duration.ofSeconds(2))
        val app = RuntimeEnvironment.getApplication()
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
        val alarm = alarms.first { shadowOf(it.operation).savedIntent.action == "com.dorrofen.shenbi.action.ACTION_AB_CONFIG_REFRESH" }
        AppStorage.writeFile("key_ab_config_idiom", "")
        alarm.operation!!.send()
        Host.settle(controller, Duration.ofSeconds(3))
        assertTrue(AppStorage.readFile("key_ab_config_idiom")!!.contains("11701"))
        assertEquals(45_000L, (ABTestManager.getConfigBean(1170) as IdiomConfigBean).floatInterval)
    }
}
