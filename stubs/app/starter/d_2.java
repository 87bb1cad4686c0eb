// Stand-in for the maker's starter library app.starter (decompiler name d_2, not served by any
// registry), written from its caller MainApp: d(app) is the starter's init in Application.onCreate;
// it keeps the application and logs the call.
package app.starter;

import android.app.Application;
import android.util.Log;

public final class d_2 {
    private static volatile Application application;

    private d_2() {
    }

    public static void d(Application app) {
        application = app;
        Log.i("Starter", "init " + app.getPackageName());
    }
}
