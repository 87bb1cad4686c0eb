package com.poc.idiomx.withdraw

import com.dorrofen.shenbi.wxapi.WXEntryActivity
import com.poc.idiomx.Host
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.UserViewModel
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import java.time.Duration

/** WeChat answers a login request: WXEntryActivity takes the SDK's intent and binds the account on the server. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class WeChatBindTest {
    @Test
    fun authResponseBindsVisitorAccount() {
        gameserver.GameServer.start()
        val users = AppViewModelProvider.getInstance().get(UserViewModel::class.java)
        users.loginAsVisitor()
        Host.settle(null, Duration.ofSeconds(3))
        users.refreshUserInfo()
        Host.settle(null, Duration.ofSeconds(3))
        assertNull(users.userInfo.value!!.wxOpenId)

        Host.weChatAnswer(0)
        val app = RuntimeEnvironment.getApplication()
        val intent = shadowOf(app).nextStartedActivity
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, intent).setup()
        Host.settle(null, Duration.ofSeconds(3))
        assertTrue(entry.get().isFinishing)

        users.refreshUserInfo()
        Host.settle(null, Duration.ofSeconds(3))
        assertNotNull(users.userInfo.value!!.wxOpenId)
    }
}
