// Stand-in for the ThinkingData Android SDK (cn.thinkingdata.android, not served by any registry),
// written from its callers ThinkingTracker and AppInitializer. It records what it is given, one
// line each in files/thinkingdata/events.txt (and a log line while enableTrackLog is on):
//   <time ms>\t<kind>\t<name>\t<properties json>
// kinds: track, first (a TDFirstEvent, once per device), identify, user_set, user_setOnce (only
// the keys not set before), auto (ta_app_install once, ta_app_start/ta_app_end as the app comes to
// and leaves the foreground, for the auto-track types enabled).
package cn.thinkingdata.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThinkingAnalyticsSDK {
    private static final String TAG = "ThinkingAnalytics";

    public enum AutoTrackEventType {
        APP_INSTALL, APP_START, APP_END
    }

    private static volatile boolean trackLog = true;
    private static volatile ThinkingAnalyticsSDK instance;

    private final TDConfig config;
    private final SharedPreferences prefs;
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private volatile String distinctId;
    private boolean lifecycleRegistered;

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
        this.prefs = config.context.getSharedPreferences("thinkingdata_" + config.appId, Context.MODE_PRIVATE);
    }

    public static ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        if (instance == null) {
            synchronized (ThinkingAnalyticsSDK.class) {
                if (instance == null) instance = new ThinkingAnalyticsSDK(config);
            }
        }
        return instance;
    }

    public static void enableTrackLog(boolean enabled) {
        trackLog = enabled;
    }

    public void identify(String id) {
        distinctId = id;
        record("identify", id, null);
    }

    public void track(String eventName, JSONObject properties) {
        record("track", eventName, properties);
    }

    public void track(TDFirstEvent event) {
        String key = "first_" + event.eventName;
        if (prefs.getBoolean(key, false)) return;
        prefs.edit().putBoolean(key, true).apply();
        record("first", event.eventName, event.properties);
    }

    public void user_set(JSONObject properties) {
        record("user_set", "", properties);
    }

    public void user_setOnce(JSONObject properties) {
        JSONObject fresh = new JSONObject();
        SharedPreferences.Editor editor = prefs.edit();
        Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            if (!prefs.contains("user_" + k)) {
                editor.putString("user_" + k, String.valueOf(properties.opt(k)));
                try {
                    fresh.put(k, properties.opt(k));
                } catch (Exception ignored) {
                    // a value taken from a JSONObject is always valid
                }
            }
        }
        editor.apply();
        if (fresh.length() > 0) record("user_setOnce", "", fresh);
    }

    public void enableAutoTrack(List<AutoTrackEventType> types) {
        if (types.contains(AutoTrackEventType.APP_INSTALL) && !prefs.getBoolean("installed", false)) {
            prefs.edit().putBoolean("installed", true).apply();
            record("auto", "ta_app_install", null);
        }
        final boolean start = types.contains(AutoTrackEventType.APP_START);
        final boolean end = types.contains(AutoTrackEventType.APP_END);
        if ((start || end) && !lifecycleRegistered && config.context instanceof Application) {
            lifecycleRegistered = true;
            ((Application) config.context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                private int started;

                @Override
                public void onActivityStarted(Activity activity) {
                    if (started++ == 0 && start) record("auto", "ta_app_start", null);
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    if (--started == 0 && end) record("auto", "ta_app_end", null);
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    private void record(String kind, String name, JSONObject properties) {
        final String line = System.currentTimeMillis() + "\t" + kind + "\t" + name + "\t"
                + (properties == null ? "{}" : properties.toString());
        if (trackLog) Log.i(TAG, line + " (id " + distinctId + ")");
        writer.execute(new Runnable() {
            @Override
            public void run() {
                File dir = new File(config.context.getFilesDir(), "thinkingdata");
                try {
                    if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
                    try (FileOutputStream out = new FileOutputStream(new File(dir, "events.txt"), true)) {
                        out.write((line.replace('\n', ' ') + "\n").getBytes(StandardCharsets.UTF_8));
                    }
                } catch (IOException e) {
                    Log.w(TAG, "cannot record event", e);
                }
            }
        });
    }
}
