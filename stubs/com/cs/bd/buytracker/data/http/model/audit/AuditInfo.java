// Stand-in for the maker's attribution SDK com.cs.bd.buytracker (not served by any registry),
// written from its callers: whether the app is under store review (b() / isAuditing()).
package com.cs.bd.buytracker.data.http.model.audit;

public class AuditInfo {
    private final boolean auditing;

    public AuditInfo(boolean auditing) {
        this.auditing = auditing;
    }

    public boolean b() {
        return auditing;
    }

    public boolean isAuditing() {
        return auditing;
    }

    @Override
    public String toString() {
        return "AuditInfo{auditing=" + auditing + "}";
    }
}
