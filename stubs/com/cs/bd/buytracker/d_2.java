// Stand-in for the maker's attribution SDK com.cs.bd.buytracker (not served by any registry),
// written from its callers (CommerceTracker.addCallback/removeCallback): the callback that g_2
// calls with the audit info (a) and the user info (b) once the SDK is ready.
package com.cs.bd.buytracker;

import com.cs.bd.buytracker.data.http.model.audit.AuditInfo;
import com.cs.bd.buytracker.data.http.model.vrf.UserInfo;

public interface d_2 {
    void a(AuditInfo auditInfo);

    void b(UserInfo userInfo);
}
