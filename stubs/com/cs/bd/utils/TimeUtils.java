// Stand-in for the maker's ad SDK utilities com.cs.bd.utils (not served by any registry), written
// from their callers in com.cs.bd and the app: the current time, corrected by the server time saved through SpHelper.
package com.cs.bd.utils;

public class TimeUtils {
    public static long now() {
        return System.currentTimeMillis() + SpHelper.serverTimeOffset;
    }
}
