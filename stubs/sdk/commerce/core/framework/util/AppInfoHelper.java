// Stand-in for the maker's commerce core library sdk.commerce.core (not served by any registry),
// written from its caller KeyBehaviorTask: the app's first install time, or the given default.
package sdk.commerce.core.framework.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfoHelper {
    public static long getFirstInstallTime(Context context, long defaultValue) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }
}
