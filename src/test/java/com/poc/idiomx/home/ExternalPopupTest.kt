package com.poc.idiomx.home

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import com.poc.idiomx.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ExternalPopupTest {
    /**
     * The home schedules the A/B config's push; its alarm goes to a receiver the manifest declares
     * (so it also starts a gone process) and, with the app off screen, posts the push's text.
     */
    @Test
    fun popupAlarmPostsThePushOffScreen() {
        val c = Home.enter()
        val app = RuntimeEnvironment.getApplication()
        val alarm = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
            .first { shadowOf(it.operation).savedIntent.action == "com.dorrofen.shenbi.ACTION_EXTERNAL_POPUP" }
        assertTrue(app.packageManager.queryBroadcastReceivers(shadowOf(alarm.operation).savedIntent, 0).isNotEmpty())
        c.pause().stop()
        alarm.operation!!.send()
        Host.settle(c)
        val posted = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertEquals("今天的成语挑战还没完成哦，快来闯关吧！", posted.single().extras.getString(NotificationCompat.EXTRA_TEXT))
    }
}
