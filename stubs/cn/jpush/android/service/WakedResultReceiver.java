// Stand-in for the JPush Android client (cn.jpush.android, not served by any registry), written
// from its subclass WakeUpReceiver: a broadcast waking the app is handed to onWake with the wake
// type from the intent's int extra "wake_type" (0 when absent).
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WakedResultReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        onWake(context, intent.getIntExtra("wake_type", 0));
    }

    public void onWake(Context context, int wakeType) {
    }
}
