package com.poc.idiomx.withdraw

import androidx.navigation.findNavController
import com.dorrofen.shenbi.R
import com.poc.idiomx.Host
import com.poc.idiomx.home.Home
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast

/**
 * The coin withdraw dialog's reached tier opens the turntable; its cash result opens the WeChat
 * withdraw dialog, whose withdraw is refused while the coins are below the rule's amount.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class TurntableCashTest {
    @Test
    fun cashResultOpensWithdrawThatRefusesTooFewCoins() {
        Withdraw.serve(coins = 1200, cashPercent = 100)
        val c = Withdraw.home()
        Withdraw.tapTier(c)
        assertEquals(R.id.turntableFragment, c.get().findNavController(R.id.nav_host_fragment).currentDestination?.id)
        assertTrue(Withdraw.spin(c) { Host.find("tv_withdraw") != null })
        assertEquals("3000", Home.text("tv_balance"))
        Home.click(c, "tv_withdraw")
        assertEquals("再赚1800元即可提现", ShadowToast.getTextOfLatestToast())
        assertEquals(0, Host.serverUser().getAsJsonArray("cashOuts").size())
        assertEquals(1200, Host.serverCoins("coin"))
        assertEquals("微信提现", Home.text("tv_withdraw"))
    }
}
