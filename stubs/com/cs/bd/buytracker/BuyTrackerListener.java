// Stand-in for the maker's attribution SDK com.cs.bd.buytracker (not served by any registry),
// written from its caller ABTestManager: a callback adapter that only listens to user info updates.
package com.cs.bd.buytracker;

import com.cs.bd.buytracker.data.http.model.audit.AuditInfo;
import com.cs.bd.buytracker.data.http.model.vrf.UserInfo;

public abstract class BuyTrackerListener extends e_2 {
    public abstract void onUserInfoUpdate(UserInfo userInfo);

    @Override
    public final void a(AuditInfo auditInfo) {
    }

    @Override
    public final void b(UserInfo userInfo) {
        onUserInfoUpdate(userInfo);
    }
}
