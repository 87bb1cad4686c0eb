// Stand-in for the maker's ad SDK utilities com.cs.bd.utils (not served by any registry), written
// from their callers in com.cs.bd and the app: the ad SDK's host configuration (CostQuery takes its URL from the cost_host string).
package com.cs.bd.utils;

import android.content.Context;

public class HostConfig {
    private static volatile HostConfig instance;

    private HostConfig() {
    }

    public static HostConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (HostConfig.class) {
                if (instance == null) instance = new HostConfig();
            }
        }
        return instance;
    }
}
