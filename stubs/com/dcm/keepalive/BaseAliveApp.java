// Stand-in for the maker's keep-alive library com.dcm.keepalive (not served by any registry),
// written from its caller IdiomApplication: the Application base class; it forwards what the app
// overrides to android.app.Application and logs the process it runs in.
package com.dcm.keepalive;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

public class BaseAliveApp extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.i("KeepAlive", "attach in process " + Application.getProcessName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
