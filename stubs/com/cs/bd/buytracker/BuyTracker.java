// Stand-in for the maker's attribution SDK com.cs.bd.buytracker (not served by any registry),
// written from its caller AdSdkProxy: the facade's readable name for switching attribution
// tracking on (state kept with g_2).
package com.cs.bd.buytracker;

import android.util.Log;

public final class BuyTracker {
    private BuyTracker() {
    }

    public static void setTrackingEnabled(boolean enabled) {
        g_2.trackingEnabled = enabled;
        Log.i("BuyTracker", "tracking enabled: " + enabled);
    }
}
