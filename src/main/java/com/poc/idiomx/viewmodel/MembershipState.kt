/*
 * Publishes as LiveData whether the user counts as a VIP, meaning CommerceTracker reports both not
 * a new user and VIP. The value is seeded on first access of the object and refreshed by tracker
 * callbacks once registerAuditCallback has run.
 */
package com.poc.idiomx.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cs.bd.buytracker.data.http.model.audit.AuditInfo
import com.cs.bd.buytracker.data.http.model.vrf.UserInfo
import com.cs.bd.buytracker.BuyTrackerCallback
import com.poc.idiomx.setValueOnMainThread
import com.poc.idiomx.adsdk.CommerceTracker

/**
 * Member state.
 */
object MembershipState {

    val membershipState = MutableLiveData<Boolean>()

    private class MembershipCallback : BuyTrackerCallback()  {
        override fun onAuditInfo(info: AuditInfo) {
            val isVip = !CommerceTracker.isNewUser() && CommerceTracker.isVip()
            // Only a changed flag is set, so observers are not notified again with the same value.
            if (membershipState.value != isVip) {
                membershipState.setValueOnMainThread(isVip)
            }
        }

        override fun onUserInfo(info: UserInfo) {
            val isVip = !CommerceTracker.isNewUser() && CommerceTracker.isVip()
            if (membershipState.value != isVip) {
                membershipState.setValueOnMainThread(isVip)
            }
        }

    }

    /**
     * Sets the flag unconditionally when the object is first touched, giving observers an initial
     * value.
     */
    init {
        val isVip = !CommerceTracker.isNewUser() && CommerceTracker.isVip()
        membershipState.setValueOnMainThread(isVip)
    }

    /**
     * Each call adds a new callback, so two calls register two.
     */
    fun registerAuditCallback() {
        CommerceTracker.addCallback(MembershipCallback())
    }

}
