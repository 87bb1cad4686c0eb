// Stand-in for the maker's ad SDK utilities com.cs.bd.utils (not served by any registry), written
// from their callers in com.cs.bd and the app: whether this is the app's main process.
package com.cs.bd.utils;

import android.app.Application;
import android.content.Context;

public class ProcessUtils {
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(Application.getProcessName());
    }
}
