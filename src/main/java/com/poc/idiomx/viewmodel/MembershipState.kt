package com.poc.idiomx.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cs.bd.buytracker.data.http.model.audit.AuditInfo
import com.cs.bd.buytracker.data.http.model.vrf.UserInfo
import com.cs.bd.buytracker.e_2
import com.poc.idiomx.setValueOnMainThread
import com.poc.idiomx.adsdk.CommerceTracker

/**
 * Member state.
 */
object MembershipState {

    val membershipState = MutableLiveData<Boolean>()

    private class MembershipCallback : e_2()  {
        override fun a(info: AuditInfo) {
            // New users are never reported as VIP, whatever isVip says; equal values are skipped
            // so observers aren't re-notified.
            val isVip = !CommerceTracker.isNewUser && CommerceTracker.isVip
            if (membershipState.value != isVip) {
                setValueOnMainThread(membershipState, isVip)
            }
        }

        override fun b(info: UserInfo?) {
            val isVip = !CommerceTracker.isNewUser && CommerceTracker.isVip
            if (membershipState.value != isVip) {
                setValueOnMainThread(membershipState, isVip)
            }
        }

    }

    /**
     * Runs on first access of this object, so observers get an initial value before any callback
     * fires.
     */
    init {
        val isVip = !CommerceTracker.isNewUser && CommerceTracker.isVip
        setValueOnMainThread(membershipState, isVip)
    }

    fun registerAuditCallback() {
        CommerceTracker.addCallback(MembershipCallback())
    }

}
