// Stand-in for the maker's keep-alive SDK com.cs.bd.daemon (not served by any registry), written
// from its caller DaemonManager: m = the client, p = init with the app, l = statistics settings,
// v = keep-alive on/off, u = start. It keeps and logs the state; it runs no extra processes.
package com.cs.bd.daemon;

import android.app.Application;
import android.util.Log;

public class a {
    private static final String TAG = "DaemonSdk";
    private static final a INSTANCE = new a();

    private final com.cs.bd.daemon.f.a statistics = new com.cs.bd.daemon.f.a();
    private volatile Application app;
    private volatile boolean keepAlive;
    private volatile boolean started;

    public static a m() {
        return INSTANCE;
    }

    public void p(Application application) {
        app = application;
        Log.i(TAG, "init " + application.getPackageName());
    }

    public com.cs.bd.daemon.f.a l() {
        return statistics;
    }

    public void v(boolean enabled, Application application) {
        keepAlive = enabled;
        Log.i(TAG, "keep-alive " + (enabled ? "on" : "off"));
    }

    public void u(Application application) {
        started = true;
        Log.i(TAG, "started, keep-alive " + (keepAlive ? "on" : "off"));
    }
}
