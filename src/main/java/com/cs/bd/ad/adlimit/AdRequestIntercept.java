/*
 * Immutable cap made of a window length in ms, a maximum count and the set of ad types it applies
 * to; AdLimitConfig builds these and AdLimitStore reads them.
 */
package com.cs.bd.ad.adlimit;

import android.text.TextUtils;

import java.util.HashSet;

public class AdRequestIntercept {

    /**
     * 限定时间。单位：毫秒
     */
    public final long limitedTime;
    /**
     * 限定次数
     */
    public final int monitorTimes;
    /**
     * 广告类型集合
     */
    private final HashSet<String> adTypes = new HashSet<>();

    /**
     * A null array and any null or empty entries add nothing. For example, (String) null yields an
     * empty set, so containsAdType is then false for every type.
     */
    public AdRequestIntercept(long limitedTime, int monitorTimes, String... types) {
        this.limitedTime = limitedTime;
        this.monitorTimes = monitorTimes;
        if (types != null) {
            for (String type : types) {
                if (!TextUtils.isEmpty(type)) {
                    adTypes.add(type);
                }
            }
        }
    }

    public boolean containsAdType(String adType) {
        return adTypes.contains(adType);
    }

    @Override
    public String toString() {
        return "AdRequestInterceptBean{" +
                "limitedTime=" + limitedTime +
                ", monitorTimes=" + monitorTimes +
                ", adTypeSet=" + adTypes +
                '}';
    }
}
