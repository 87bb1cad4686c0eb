// Stand-in for the maker's base library sdk.base.common (not served by any registry), written
// from its callers AdLimitStore and BehaviorManager: the SharedPreferences of a name (an empty
// name gives the app's default preferences file).
package sdk.base.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        String file = name == null || name.isEmpty() ? context.getPackageName() + "_preferences" : name;
        return context.getSharedPreferences(file, mode);
    }
}
