// Stand-in for the maker's attribution SDK com.cs.bd.buytracker (not served by any registry),
// written from its caller SplashAdLayer: the callback adapter as an observer of SDK readiness.
package com.cs.bd.buytracker;

import com.cs.bd.buytracker.data.http.model.audit.AuditInfo;
import com.cs.bd.buytracker.data.http.model.vrf.UserInfo;

public abstract class InfoObserver extends e_2 {
    public abstract void onSdkReady(AuditInfo auditInfo);

    public abstract void onUserInit(UserInfo userInfo);

    @Override
    public final void a(AuditInfo auditInfo) {
        onSdkReady(auditInfo);
    }

    @Override
    public final void b(UserInfo userInfo) {
        onUserInit(userInfo);
    }
}
