package com.poc.idiomx.data

import com.poc.idiomx.Host
import com.poc.idiomx.event.Payload
import com.poc.idiomx.persistence.db.AppDatabase
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.UserViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class TokenRefreshTest {
    @Test
    fun expiredTokenIsRefreshedAndTheCallSucceeds() {
        val controller = Host.launch("vip")
        Host.settle(controller, Duration.ofSeconds(3))
        val users = AppViewModelProvider.getInstance()[UserViewModel::class.java]
        val before = users.accessToken!!
        gameserver.GameServer.expireTokens()
        users.refreshUserInfo()
        Host.settle(controller, Duration.ofSeconds(3))
        val result = users.uiState.value!!.content
        assertTrue(result is Payload.ObjectPayload)
        assertEquals(16, result.data)
        assertNotEquals(before, users.accessToken)
        val userId = users.userData.value!!.userId
        assertEquals(users.accessToken, Host.offMain { AppDatabase.instance.userDao().queryUser(userId) }!!.accessToken)
    }
}
