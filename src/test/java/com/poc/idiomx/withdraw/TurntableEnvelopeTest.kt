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
 * The turntable's envelope result credits the tier's cash on the server; its red envelope dialog
 * ends with the cash animation and sends the user back to the home screen.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class TurntableEnvelopeTest {
    @Test
    fun envelopeResultCreditsCash() {
        Withdraw.serve(coins = 0, cashPercent = 0)
        val c = Withdraw.home()
        assertEquals(3, Withdraw.openTurntableUntil(c, result = 3))
        assertTrue(Withdraw.spin(c) { Withdraw.atHome(c) })
        Host.settle(c, Duration.ofSeconds(1))
        assertEquals(100, Host.serverCoins("cash"))
        assertEquals(0, Host.serverCoins("coin"))
    }
}
