// Stand-in for the maker's ad SDK utilities com.cs.bd.utils (not served by any registry), written
// from their callers in com.cs.bd and the app: keeps the application context for the SDK.
package com.cs.bd.utils;

import android.content.Context;

public class ContextUtils {
    private static volatile Context context;

    public static void initialize(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }
}
