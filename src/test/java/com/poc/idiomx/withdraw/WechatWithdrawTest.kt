package com.poc.idiomx.withdraw

import android.os.Bundle
import com.dorrofen.shenbi.wxapi.WXEntryActivity
import com.poc.idiomx.Host
import com.poc.idiomx.home.Home
import com.poc.idiomx.net.bean.WeChatAuthInfoRequestBean
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * A turntable cash prize withdrawn to WeChat: the withdraw asks for WeChat login, WeChat's answer
 * binds the account, and the open dialog goes on to check, withdraw and take the coins.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class WechatWithdrawTest {
    @Test
    fun cashPrizeWithdrawnAfterWeChatBinds() {
        Withdraw.serve(coins = 5000, cashPercent = 100)
        val c = Withdraw.home()
        Withdraw.tapTier(c)
        assertTrue(Withdraw.spin(c) { Host.find("tv_withdraw") != null })
        assertEquals("3000", Home.text("tv_balance"))
        Home.click(c, "tv_withdraw")
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast())
        assertNull(Host.serverUser()["wxOpenId"])

        // WeChat's answer to the login, as its open SDK sends it.
        val app = RuntimeEnvironment.getApplication()
        val resp = SendAuth.Resp().apply { errCode = 0; code = "auth-code-9"; state = "1" }
        val args = MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            bundle = Bundle().also { resp.toBundle(it); it.putString("wx_token_key", "com.tencent.mm.openapi.token") }
            content = "weixin://sendresp?appid=" + WeChatAuthInfoRequestBean.getAPP_ID()
            token = "com.tencent.mm.openapi.token"
        }
        assertTrue(MMessageActV2.send(app, args))
        Robolectric.buildActivity(WXEntryActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        Host.settle(c, Duration.ofSeconds(4))

        assertEquals("提现成功，请留意微信到账", ShadowToast.getTextOfLatestToast())
        val user = Host.serverUser()
        val order = user.getAsJsonArray("cashOuts").single().asJsonObject
        assertEquals(11, order["cashOutId"].asInt)
        assertEquals(user["wxOpenId"].asString, order["account"].asString)
        assertEquals(2000, Host.serverCoins("coin"))
        assertNull(Host.find("tv_withdraw"))
    }
}
