// Stand-in for the maker's keep-alive library com.dcm.keepalive (not served by any registry),
// written from its caller DaemonManager: a = the keep-alive notification's content (title, text,
// icon, the activity it opens), d = a feature switch. It keeps and logs them.
package com.dcm.keepalive.main;

import android.app.Application;
import android.util.Log;

public class r0 {
    private static volatile String title;
    private static volatile String content;
    private static volatile int iconRes;
    private static volatile Class<?> target;
    private static volatile boolean flag;

    public static void a(Application app, String notificationTitle, String notificationContent, int icon, Class<?> activity) {
        title = notificationTitle;
        content = notificationContent;
        iconRes = icon;
        target = activity;
        Log.i("KeepAlive", "notification: " + notificationTitle + " / " + notificationContent + " -> " + activity);
    }

    public static void d(Application app, boolean value) {
        flag = value;
        Log.i("KeepAlive", "switch d = " + value);
    }
}
