package com.poc.idiomx.withdraw

import androidx.navigation.findNavController
import com.dorrofen.shenbi.R
import com.poc.idiomx.Host
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class TurntableCashTest {
    @Test
    fun cashResultOpensWechatWithdraw() {
        ShadowLog.stream = System.out
        WithdrawFlow.turntableOdds(100)
        val c = WithdrawFlow.vipHome(stages = 6, coins = 5000)
        WithdrawFlow.openTurntable(c)
        assertEquals(R.id.turntableFragment, c.get().findNavController(R.id.nav_host_fragment).currentDestination?.id)
        app.starter.Logger.setLogEnabled(true)
        println("PROBE pointer")
        Host.find("iv_pointer")!!.performClick()
        Host.settle(c, Duration.ofSeconds(30))
        println("PROBE close=" + Host.find("\"关闭\""))
        Host.find("\"关闭\"")?.performClick()
        Host.settle(c, Duration.ofSeconds(2))
        println("PROBE withdraw=" + Host.find("tv_withdraw"))
        for (r in Host.roots()) { println("PROBE ROOT9 ----"); WithdrawFlow.dump(r) }
    }
}
