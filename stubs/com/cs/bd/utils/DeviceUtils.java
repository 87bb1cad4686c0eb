// Stand-in for the maker's ad SDK utilities com.cs.bd.utils (not served by any registry), written
// from their callers in com.cs.bd and the app: device ids, country and language from the device's state.
package com.cs.bd.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.starter.RomDetector;

public class DeviceUtils {
    public static String getAndroidId(Context context) {
        return RomDetector.getAndroidId(context);
    }

    public static String getDeviceId(Context context) {
        return RomDetector.getIdentityId(context);
    }

    public static String getCountry(Context context) {
        return RomDetector.getCountry(context);
    }

    public static String getSimCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm == null ? null : tm.getSimCountryIso();
        return country == null || country.isEmpty() ? RomDetector.getCountry(context) : country;
    }

    public static String getLanguage(Context context) {
        return RomDetector.getLocale(context).getLanguage();
    }
}
