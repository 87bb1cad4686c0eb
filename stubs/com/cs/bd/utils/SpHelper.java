// Stand-in for the maker's ad SDK utilities com.cs.bd.utils (not served by any registry), written
// from their callers in com.cs.bd and the app: keeps the server time that ServerTimeSyncer fetched (in preferences, and as an offset that
// TimeUtils.now() adds to the device clock).
package com.cs.bd.utils;

import android.content.Context;

public class SpHelper {
    private static final String PREFS = "ad_sdk_sp";
    static volatile long serverTimeOffset;

    public static void saveServerTime(Context context, long serverTime) {
        long now = System.currentTimeMillis();
        serverTimeOffset = serverTime - now;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong("server_time", serverTime)
                .putLong("server_time_saved_at", now)
                .apply();
    }
}
