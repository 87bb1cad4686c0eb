// Stand-in for the maker's statistics SDK com.cs.statistic (not served by any registry), written
// from its caller AdSdkProxy: the device's ids. There are no Google Play services here, so the
// advertising id is empty.
package com.cs.statistic;

import android.content.Context;

import app.starter.RomDetector;

public class DeviceIds {
    public static String getAndroidId(Context context) {
        return RomDetector.getAndroidId(context);
    }

    public static String getGoogleAdID(Context context) {
        return "";
    }
}
