// Stand-in for the JPush Android client (cn.jpush.android, not served by any registry), written
// from its subclass BaseWakeUpActivity: the invisible activity another app starts to wake this one;
// it logs the wake-up and finishes at once.
package cn.jpush.android.service;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class DActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("JPush", "woken through " + getClass().getName());
        finish();
    }
}
