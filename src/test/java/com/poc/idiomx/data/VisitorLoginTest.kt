package com.poc.idiomx.data

import com.poc.idiomx.AppDataLoader
import com.poc.idiomx.Host
import com.poc.idiomx.event.Payload
import com.poc.idiomx.persistence.AppStorage
import com.poc.idiomx.persistence.db.AppDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class VisitorLoginTest {
    @Test
    fun visitorLoginSavesUserAndBootstrapCompletes() {
        val controller = Host.launch("vip")
        Host.settle(controller, Duration.ofSeconds(3))
        val userId = AppStorage.preferenceStore.get("KEY_CURRENT_USER_ID", "")
        val saved = Host.offMain { AppDatabase.instance.userDao().queryUser(userId) }!!
        assertEquals("visitor", saved.userType)
        assertTrue(saved.accessToken.isNotEmpty() && saved.serverUserId.isNotEmpty())
        assertTrue(AppDataLoader.refreshResult.value!!.content is Payload.ObjectPayload)
    }
}
