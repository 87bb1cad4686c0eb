// Stand-in for the JPush Android client (cn.jpush.android, not served by any registry), written
// from its subclass PushReceiver: the receiver of push messages; it logs each broadcast it gets.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("JPush", getClass().getSimpleName() + " received " + intent.getAction() + " " + intent.getExtras());
    }
}
