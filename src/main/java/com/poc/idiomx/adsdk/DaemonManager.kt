package com.poc.idiomx.adsdk

import android.app.Application
import app.starter.Logger
import com.cs.bd.buytracker.data.http.model.audit.AuditInfo
import com.cs.bd.buytracker.data.http.model.vrf.UserInfo
import com.cs.bd.buytracker.e_2
import com.cs.bd.daemon.f.a
import com.dcm.keepalive.main.r0
import com.dorrofen.shenbi.R
import com.poc.idiomx.MainActivity
import com.poc.idiomx.stats.Seq103Statistic

/**
 * BD Daemon SDK 초기화 및 keep-alive 시작.
 */
object DaemonManager {

    /**
     * Seq103 변환
     */
    private fun apply(e: a.b_2) {
        Seq103Statistic.uploadData(
            e.a, e.b, e.c,
            entrance = e.e, tabCategory = e.f, position = e.g,
            associatedObj = e.h, adId = e.i, remark = e.j
        )
    }

    private fun startKeepAlive(app: Application) {
        Logger.log("DaemonSdkProxy", "startKeepAlive")
        com.cs.bd.daemon.a.m().v(true, app)
        r0.a(app, "test title", "test content", R.drawable.app_icon, MainActivity::class.java)
        r0.d(app, false)
    }

    fun tryStartKeepAlive(app: Application) {
        // 已获取用户信息且满足条件时直接启动保活
        if (CommerceTracker.hasUserInfo() && CommerceTracker.isSdkReady()
            && CommerceTracker.isVip() && !CommerceTracker.isNewUser()
        ) {
            startKeepAlive(app)
        } else
        // 用户信息未就绪时等待回调
            if (!CommerceTracker.hasUserInfo() || !CommerceTracker.isSdkReady()) {
                CommerceTracker.addCallback(object : e_2() {
                    override fun a(auditInfo: AuditInfo) {
                        if (!auditInfo.b() && CommerceTracker.isVip()) {
                            startKeepAlive(app)
                        }
                    }

                    override fun b(userInfo: UserInfo) {
                        if (userInfo.h()) {
                            if (CommerceTracker.isSdkReady() && !CommerceTracker.isNewUser()) {
                                startKeepAlive(app)
                            }
                        }
                    }
                })
            }
    }

    fun init(app: Application) {
        // 当前渠道为 qihu 时不启动守护进程
        if ("huawei" == "qihu") return

        val daemon = com.cs.bd.daemon.a.m()
        daemon.p(app)

        // 配置统计参数
        daemon.l().k(false).l(true)

        //统计初始化
        daemon.l().m { apply(it) }

        daemon.v(false, app)

        daemon.u(app)

        tryStartKeepAlive(app)
    }
}
