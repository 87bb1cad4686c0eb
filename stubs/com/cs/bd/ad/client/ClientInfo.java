// Stand-in for the maker's ad SDK (com.cs.bd.ad.client, not served by any registry), written from
// its caller ABTestManager: install days (1 on the install day) from the package's first install
// time, and whether the user is organic (no VIP attribution from the buy tracker).
package com.cs.bd.ad.client;

import android.content.Context;

import com.cs.bd.buytracker.data.http.model.vrf.UserInfo;
import com.cs.bd.buytracker.g_2;

import sdk.commerce.core.framework.util.AppInfoHelper;

public class ClientInfo {
    private static volatile ClientInfo instance;

    private ClientInfo() {
    }

    public static ClientInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (ClientInfo.class) {
                if (instance == null) instance = new ClientInfo();
            }
        }
        return instance;
    }

    public int getInstallDays(Context context) {
        long installed = AppInfoHelper.getFirstInstallTime(context, System.currentTimeMillis());
        long days = (System.currentTimeMillis() - installed) / (24L * 3600L * 1000L);
        return (int) Math.max(0, days) + 1;
    }

    public boolean isNaturalUser() {
        UserInfo info = g_2.g();
        return info == null || !info.h();
    }
}
