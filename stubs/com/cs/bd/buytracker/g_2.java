// Stand-in for the maker's attribution SDK com.cs.bd.buytracker (not served by any registry),
// written from its callers (CommerceTracker, FacadeFragment). No licence or purchase check:
// it tells who the user is from the system property "idiomx.user":
//   "organic" (default): organic install, not VIP, new user when this is the version's first run;
//   "vip": a bought (VIP) user who is not new.
// "idiomx.audit" = "true" marks the app as under store review (default false).
// f = init, g = user info (null until ready), h = ready, i = new user, c/a = add/remove callback;
// a_4.e = privacy consent given, a_4.b = phone-state permission granted.
package com.cs.bd.buytracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cs.bd.buytracker.data.http.model.audit.AuditInfo;
import com.cs.bd.buytracker.data.http.model.vrf.UserInfo;

import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import app.starter.RomDetector;

public class g_2 {
    private static final String TAG = "BuyTracker";
    private static final String PREFS = "buy_tracker";

    private static final CopyOnWriteArrayList<d_2> callbacks = new CopyOnWriteArrayList<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static volatile UserInfo userInfo;
    private static volatile AuditInfo auditInfo;
    private static volatile boolean ready;
    private static volatile boolean newUser;
    private static volatile boolean initialized;
    static volatile boolean trackingEnabled;
    static volatile boolean privacyAgreed;
    static volatile boolean phoneStateGranted;

    /** Init: works out the user from the settings and reports it on the main thread. */
    public static void f(Context context, final i_2 params) {
        if (initialized) return;
        initialized = true;
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String user = System.getProperty("idiomx.user", "organic").trim().toLowerCase(Locale.US);
        boolean vip = "vip".equals(user);
        boolean auditing = Boolean.parseBoolean(System.getProperty("idiomx.audit", "false"));
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        final UserInfo info = new UserInfo(
                storedId(prefs, "user_id"),
                storedId(prefs, "token"),
                RomDetector.getCountry(app),
                vip ? "vip" : "organic",
                vip ? 1 : 0,
                vip,
                vip);
        final AuditInfo audit = new AuditInfo(auditing);
        final boolean isNew = !vip && params.newVersionFirstRun;
        Log.i(TAG, "init cid=" + params.cid + " pkg=" + params.packageName + " channel=" + params.channel
                + " user=" + user + " -> " + info + " new=" + isNew + " " + audit);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                userInfo = info;
                auditInfo = audit;
                newUser = isNew;
                ready = true;
                if (params.onReady != null) params.onReady.run();
                for (d_2 callback : callbacks) {
                    deliver(callback);
                }
            }
        });
    }

    private static String storedId(SharedPreferences prefs, String key) {
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }

    private static void deliver(d_2 callback) {
        callback.b(userInfo);
        callback.a(auditInfo);
    }

    public static UserInfo g() {
        return userInfo;
    }

    public static boolean h() {
        return ready;
    }

    public static boolean i() {
        return newUser;
    }

    /** Adds a callback; one added after the SDK is ready is told at once (on the main thread). */
    public static void c(final d_2 callback) {
        if (callback == null || callbacks.contains(callback)) return;
        callbacks.add(callback);
        if (ready) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callbacks.contains(callback)) deliver(callback);
                }
            });
        }
    }

    public static void a(d_2 callback) {
        callbacks.remove(callback);
    }

    public static final class a_4 {
        private a_4() {
        }

        public static void e() {
            privacyAgreed = true;
            Log.i(TAG, "privacy agreed");
        }

        public static void b() {
            phoneStateGranted = true;
            Log.i(TAG, "phone state permission granted");
        }
    }
}
