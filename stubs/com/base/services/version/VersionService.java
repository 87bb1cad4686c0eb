// Stand-in for the maker's version service com.base.services.version (not served by any
// registry), written from its caller VersionController: the switch of the app-update check
// service (the plugin-version check, PluginVersionApi, does not depend on it).
package com.base.services.version;

import android.util.Log;

public class VersionService {
    private static volatile boolean enabled = true;

    public static void setEnabled(boolean value) {
        if (enabled != value) Log.i("VersionService", "app-update service " + (value ? "on" : "off"));
        enabled = value;
    }
}
