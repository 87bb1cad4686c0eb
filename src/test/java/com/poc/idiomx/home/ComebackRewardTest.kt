package com.poc.idiomx.home

import android.app.AlarmManager
import android.content.Context
import com.poc.idiomx.Host
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ComebackRewardTest {
    /**
     * An ad watched today (the pet's) adds 500 coins to the comeback reward; the next day, after the
     * sign-in popup, the comeback popup offers them and pays them on claim.
     */
    @Test
    fun yesterdaysComebackRewardIsClaimedNextDay() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"))
        val c = Home.enter()
        Home.click(c, "iv_close") // the day's sign-in popup
        Home.click(c, "cpt_pets", 2)
        Home.click(c, "\"关闭\"", 4)
        Home.click(c, "btn_confirm", 1)
        val coins = Home.coins().toInt()
        // A day later (the app's clock 24 h on; the server's date one day on, 24 h further east),
        // the daily refresh alarm goes off.
        ShadowSystemClock.advanceBy(Duration.ofDays(1))
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+12:00"))
        val app = RuntimeEnvironment.getApplication()
        val alarm = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
            .first { shadowOf(it.operation).savedIntent.action == "com.dorrofen.shenbi.ACTION_REFRESH_TODAY" }
        alarm.operation!!.send()
        Host.settle(c, Duration.ofSeconds(4))
        repeat(2) { if (Host.find("sign_btn") != null) Home.click(c, "iv_close") } // the new day's sign-in popup(s)
        // Then yesterday's comeback reward pops up.
        assertEquals("+500", Home.text("stv_today_reward"))
        assertEquals("领取", Home.text("stv_obtain_reward"))
        Home.click(c, "stv_obtain_reward", 3)
        assertEquals("已领取", Home.text("stv_obtain_reward"))
        assertEquals("${coins + 500}", Home.coins())
    }
}
