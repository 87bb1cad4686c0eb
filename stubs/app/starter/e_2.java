// Stand-in for the maker's starter library app.starter (decompiler name e_2, not served by any
// registry), written from its caller MainApp: c is the instance, b(base) the hook run once the
// application's base context is attached; it keeps that context.
package app.starter;

import android.content.Context;
import android.util.Log;

public final class e_2 {
    public static final e_2 c = new e_2();

    private volatile Context base;

    private e_2() {
    }

    public void b(Context baseContext) {
        base = baseContext;
        Log.i("Starter", "attached");
    }
}
