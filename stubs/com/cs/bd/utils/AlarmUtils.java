// Stand-in for the maker's ad SDK utilities com.cs.bd.utils (not served by any registry), written
// from their callers in com.cs.bd and the app: gives the alarm helper (sdk.commerce.core.framework.util.CustomAlarm) for a context.
package com.cs.bd.utils;

import android.content.Context;

import sdk.commerce.core.framework.util.CustomAlarm;

public class AlarmUtils {
    private static volatile CustomAlarm alarm;

    public static CustomAlarm getAlarm(Context context) {
        if (alarm == null) {
            synchronized (AlarmUtils.class) {
                if (alarm == null) alarm = new CustomAlarm(context.getApplicationContext() != null
                        ? context.getApplicationContext() : context);
            }
        }
        return alarm;
    }
}
