package com.poc.idiomx.adsdk

import android.annotation.SuppressLint
import android.content.Context
import com.cs.bd.buytracker.d_2
import com.cs.bd.buytracker.g_2
import com.cs.bd.buytracker.i_2.b_2
import com.dorrofen.shenbi.R
import com.poc.idiomx.AppHolder
import com.poc.idiomx.abtest.ABTestManager
import com.poc.idiomx.util.AppUtils
import com.poc.idiomx.version.VersionController
import com.poc.idiomx.viewmodel.MembershipState

/**
 * Commerce SDK Initializer
 * commerce SDK 내부부에서 있는 초기화기와 유저 info 가져오는다.
 */
@SuppressLint("StaticFieldLeak")
object CommerceTracker {

    /** SDK Initializer
     *
     * @param isVersionUpdate true 이면 AB 테스트와 심사 콜백도 처리한다.
     */
    @JvmStatic
    fun initCommerce(context: Context, isVersionUpdate: Boolean) {

        val builder =
            // CommerceSDK 초기화용
            b_2(context.getString(R.string.commerce_cid).toInt(), context.packageName) {
                // 처리할 내용 없음
            }.b(AppUtils.getChannel(context).toInt()).e(false)
                .d(VersionController.isNewVersionFirstRun())
        g_2.f(context, builder.a())

        if (isVersionUpdate) {
            ABTestManager.onBuyChannelSdkInitialized()
            //审核回调
            MembershipState.registerAuditCallback()
        }
    }

    fun getUserId(): String = g_2.g()?.a() ?: ""

    fun getBuyChannel(): String = g_2.g()?.f() ?: "unknown_buychannel"

    /** The app's own distribution channel, which sits under the buy channel. */
    fun getSubChannel(): String = AppUtils.getChannel(AppHolder.getContext())

    fun getUserToken(): String = g_2.g()?.d() ?: ""

    fun getUserRegion(): String = g_2.g()?.e() ?: ""

    fun getUserLevel(): Int = g_2.g()?.g() ?: -1

    fun isSdkReady(): Boolean = g_2.h()

    fun isNewUser(): Boolean = g_2.i()

    fun isVip(): Boolean = g_2.g()?.h() ?: false

    fun hasUserInfo(): Boolean = g_2.g() != null

    fun addCallback(callback: d_2) = g_2.c(callback)

    fun removeCallback(callback: d_2) = g_2.a(callback)
}
