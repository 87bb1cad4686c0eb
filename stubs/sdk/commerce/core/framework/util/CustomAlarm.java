// Stand-in for the maker's commerce core library sdk.commerce.core (not served by any registry),
// written from its caller KeyBehaviorTask (through com.cs.bd.utils.AlarmUtils): one-shot alarms by
// id over AlarmManager's listener form; setAlarm(id, delay ms, wake the device?, listener).
package sdk.commerce.core.framework.util;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;

public class CustomAlarm {
    public interface OnAlarmListener {
        void onAlarm(int alarmId);
    }

    private final AlarmManager alarmManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SparseArray<AlarmManager.OnAlarmListener> pending = new SparseArray<>();

    public CustomAlarm(Context context) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public synchronized void setAlarm(final int alarmId, long delayMillis, boolean wakeUp, final OnAlarmListener listener) {
        cancelAlarm(alarmId);
        AlarmManager.OnAlarmListener onAlarm = new AlarmManager.OnAlarmListener() {
            @Override
            public void onAlarm() {
                synchronized (CustomAlarm.this) {
                    pending.remove(alarmId);
                }
                listener.onAlarm(alarmId);
            }
        };
        pending.put(alarmId, onAlarm);
        alarmManager.set(wakeUp ? AlarmManager.ELAPSED_REALTIME_WAKEUP : AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + delayMillis, "CustomAlarm#" + alarmId, onAlarm, handler);
    }

    public synchronized void cancelAlarm(int alarmId) {
        AlarmManager.OnAlarmListener onAlarm = pending.get(alarmId);
        if (onAlarm != null) {
            alarmManager.cancel(onAlarm);
            pending.remove(alarmId);
        }
    }
}
