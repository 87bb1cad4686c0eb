// Stand-in for the JPush Android client (cn.jpush.android, not served by any registry), written
// from its subclass PushService: the SDK's common service; it logs its start and stays idle.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class JCommonService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("JPush", getClass().getSimpleName() + " started " + (intent == null ? null : intent.getAction()));
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
