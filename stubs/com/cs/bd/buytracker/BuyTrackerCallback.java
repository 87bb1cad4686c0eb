// Stand-in for the maker's attribution SDK com.cs.bd.buytracker (not served by any registry),
// written from its caller AdSdkProxy: the callback adapter under its readable member names.
package com.cs.bd.buytracker;

import com.cs.bd.buytracker.data.http.model.audit.AuditInfo;
import com.cs.bd.buytracker.data.http.model.vrf.UserInfo;

public abstract class BuyTrackerCallback extends e_2 {
    public abstract void onUserInfo(UserInfo userInfo);

    /** Callers that only need user info leave this as it is. */
    public void onAuditInfo(AuditInfo auditInfo) {
    }

    @Override
    public final void a(AuditInfo auditInfo) {
        onAuditInfo(auditInfo);
    }

    @Override
    public final void b(UserInfo userInfo) {
        onUserInfo(userInfo);
    }
}
