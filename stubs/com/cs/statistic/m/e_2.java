// Stand-in for the maker's statistics SDK com.cs.statistic (not served by any registry), written
// from its caller AppInitializer: the SDK's log switch (d). The stand-in's own log lines follow it.
package com.cs.statistic.m;

public class e_2 {
    private static volatile boolean logEnabled = true;

    public static void d(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }
}
