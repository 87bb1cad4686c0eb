// Stand-in for the maker's keep-alive SDK com.cs.bd.daemon (not served by any registry), written
// from its caller CashWithdrawHelper: the SDK's debug log helper (a = debug line to android.util.Log).
package com.cs.bd.daemon.h;

import android.util.Log;

public class d_2 {
    public static void a(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
