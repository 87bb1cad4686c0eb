// Stand-in for the maker's attribution SDK com.cs.bd.buytracker (not served by any registry),
// written from its callers (DaemonManager, MembershipState): the callback adapter that apps extend,
// overriding a(AuditInfo) and b(UserInfo).
package com.cs.bd.buytracker;

public abstract class e_2 implements d_2 {
}
