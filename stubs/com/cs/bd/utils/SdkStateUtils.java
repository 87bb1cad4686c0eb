// Stand-in for the maker's ad SDK utilities com.cs.bd.utils (not served by any registry), written
// from their callers in com.cs.bd and the app: whether the ad SDK is switched off (it is on unless something turns it off).
package com.cs.bd.utils;

public class SdkStateUtils {
    private static volatile boolean sdkDisabled;

    public static boolean isSdkDisabled() {
        return sdkDisabled;
    }
}
