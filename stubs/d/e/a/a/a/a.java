// Stand-in for an unidentified module of the maker's SDK (decompiler name d.e.a.a.a.a, not served
// by any registry), written from its caller MainApp: b(context) initialises the module with the
// app context; the stand-in keeps the context and logs the call.
package d.e.a.a.a;

import android.content.Context;
import android.util.Log;

public class a {
    private static volatile Context context;

    public static void b(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        Log.i("MakerSdk", "d.e.a.a.a.a init");
    }
}
