// Stand-in for the maker's base library lib.common.base (not served by any registry), written
// from its caller TurntableFragment: the screen width in pixels.
package lib.common.base.app.util;

import android.content.res.Resources;

public class DisplayHelper {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
