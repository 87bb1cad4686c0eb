package com.poc.idiomx.data

import com.poc.idiomx.Host
import com.poc.idiomx.persistence.db.AppDatabase
import com.poc.idiomx.persistence.db.CoinOrderBean
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.UserViewModel
import com.poc.idiomx.viewmodel.WithdrawViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import java.time.Duration

/**
 * A coin order the app stored but never got through to the server (CoinOptViewModel keeps the
 * row when a run ends mid-order) is replayed when the cash-out dialog refreshes: the server
 * credits it, the balance shown comes back from the server with it, and the row is gone.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class CoinOrderReplayTest {
    @Test
    fun pendingCoinOrderIsReplayedOnTheServer() {
        val controller = Host.launch("vip")
        Host.settle(controller, Duration.ofSeconds(3))
        val user = AppViewModelProvider.getInstance()[UserViewModel::class.java].userData.value!!
        assertEquals(0, user.coinInfoData.value!!.existingCoin)
        val dao = AppDatabase.instance.coinOrderDao()
        // The row operateCashIn stores before its network calls, as an interrupted run left it.
        val order = CoinOrderBean().apply {
            optTime = System.currentTimeMillis(); userId = user.userId; optType = 0; coinCode = "coin"; optCoin = 30; desc = "闯关奖励"
        }
        // A second order in the same millisecond has the same key: the DAO ignores it.
        Host.offMain { dao.addCoinOrder(order); dao.addCoinOrder(order) }
        AppViewModelProvider.getInstance()[WithdrawViewModel::class.java].refreshData()
        Host.settle(controller, Duration.ofSeconds(2))
        assertTrue(Host.offMain { dao.loadCoinOrders(user.userId) }.isEmpty())
        assertEquals(30, user.coinInfoData.value!!.existingCoin)
    }
}
