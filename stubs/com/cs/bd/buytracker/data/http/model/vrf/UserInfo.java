// Stand-in for the maker's attribution SDK com.cs.bd.buytracker (not served by any registry),
// written from its callers (CommerceTracker, AdSdkProxy): a() user id, d() token, e() region,
// f() buy channel, g() user level, h() VIP, isSegmentEnabled().
package com.cs.bd.buytracker.data.http.model.vrf;

public class UserInfo {
    private final String userId;
    private final String token;
    private final String region;
    private final String buyChannel;
    private final int userLevel;
    private final boolean vip;
    private final boolean segmentEnabled;

    public UserInfo(String userId, String token, String region, String buyChannel, int userLevel,
                    boolean vip, boolean segmentEnabled) {
        this.userId = userId;
        this.token = token;
        this.region = region;
        this.buyChannel = buyChannel;
        this.userLevel = userLevel;
        this.vip = vip;
        this.segmentEnabled = segmentEnabled;
    }

    public String a() {
        return userId;
    }

    public String d() {
        return token;
    }

    public String e() {
        return region;
    }

    public String f() {
        return buyChannel;
    }

    public int g() {
        return userLevel;
    }

    public boolean h() {
        return vip;
    }

    public boolean isSegmentEnabled() {
        return segmentEnabled;
    }

    @Override
    public String toString() {
        return "UserInfo{userId=" + userId + ", region=" + region + ", buyChannel=" + buyChannel
                + ", level=" + userLevel + ", vip=" + vip + "}";
    }
}
