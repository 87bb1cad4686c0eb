// Stand-in for the JPush Android client (cn.jpush.android, not served by any registry), written
// from its caller JPushInitializer: init gives the device a registration id (made once, kept in
// preferences) and logs it; setDebugMode switches the SDK's own log lines.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {
    static volatile boolean debugMode;
    private static volatile String registrationId;

    public static void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }

    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString("registration_id", id).apply();
        }
        registrationId = id;
        Log.i("JPush", "init, registration id " + id + (debugMode ? " (debug)" : ""));
    }
}
