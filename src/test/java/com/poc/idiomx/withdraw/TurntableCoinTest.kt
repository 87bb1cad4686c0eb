package com.poc.idiomx.withdraw

import com.poc.idiomx.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import java.time.Duration

/**
 * The turntable's coin result credits the tier's coins on the server; its coin dialog closes
 * itself after the coin animation and sends the user back to the home screen.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class TurntableCoinTest {
    @Test
    fun coinResultCreditsCoins() {
        Withdraw.serve(coins = 0, cashPercent = 0)
        val c = Withdraw.home()
        assertEquals(1, Withdraw.openTurntableUntil(c, result = 1))
        assertTrue(Withdraw.spin(c) { Withdraw.atHome(c) })
        Host.settle(c, Duration.ofSeconds(1))
        assertEquals(500, Host.serverCoins("coin"))
        assertEquals(0, Host.serverCoins("cash"))
    }
}
