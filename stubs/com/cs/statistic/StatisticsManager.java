// Stand-in for the maker's statistics SDK com.cs.statistic (not served by any registry), written
// from its callers (Seq103Statistic, StatisticsInitializer, which calls it under its short name
// f_2's members). It records every statistic record and event the app reports: one log line each
// (when the SDK's log switch is on) and one line appended to files/statistics/records.txt:
//   <time ms>\t<log id>\t<fun id>\t<immediately 0|1>\t<record>      (records)
//   <time ms>\tevent\t<name>\t<properties json>                     (events)
// Events are handed on to the listener set with r1 once q1(true) has enabled it.
// Members: U0 = configure (package, channel, hosts, -, upload interval), z0 = init,
// n1 = error handler, r1 = event listener, q1 = enable handing events on.
package com.cs.statistic;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.cs.statistic.l.e_2;
import com.cs.statistic.l.f_2;
import com.cs.statistic.params.UploadOption;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StatisticsManager {
    private static final String TAG = "StatisticsSDK";

    public interface ErrorHandler {
        void onError(Throwable throwable);
    }

    private static String packageName;
    private static String channel;
    private static String[] hosts;
    private static long uploadInterval;
    private static volatile ErrorHandler errorHandler;
    private static volatile StatisticsManager instance;

    private final Context context;
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private volatile f_2 listener;
    private volatile boolean enabled;

    private StatisticsManager(Context context) {
        this.context = context;
    }

    public static void U0(String pkg, String channelId, String[] dataHosts, Object options, long interval) {
        packageName = pkg;
        channel = channelId;
        hosts = dataHosts;
        uploadInterval = interval;
        log("config package=" + pkg + " channel=" + channelId + " hosts=" + Arrays.toString(dataHosts)
                + " interval=" + interval);
    }

    public static void z0(Application app, Class<?>[] activities, String extra, boolean flag) {
        getInstance(app);
        log("init activities=" + Arrays.toString(activities));
    }

    public static void n1(ErrorHandler handler) {
        errorHandler = handler;
    }

    public static StatisticsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (StatisticsManager.class) {
                if (instance == null) {
                    Context app = context.getApplicationContext();
                    instance = new StatisticsManager(app != null ? app : context);
                }
            }
        }
        return instance;
    }

    public void r1(f_2 eventListener) {
        listener = eventListener;
    }

    public void q1(boolean enable) {
        enabled = enable;
    }

    public void uploadStatisticData(int logId, int funId, String data, UploadOption option) {
        boolean immediately = option != null && option.isImmediately();
        String line = System.currentTimeMillis() + "\t" + logId + "\t" + funId + "\t"
                + (immediately ? 1 : 0) + "\t" + data;
        log("record " + line);
        append(line);
    }

    /** Records an event and hands it on to the listener when enabled. */
    public void dispatchEvent(e_2 event) {
        String line = System.currentTimeMillis() + "\tevent\t" + event.a() + "\t" + event.b();
        log("event " + line);
        append(line);
        f_2 target = listener;
        if (enabled && target != null) {
            target.a(event);
        }
    }

    private void append(final String line) {
        writer.execute(new Runnable() {
            @Override
            public void run() {
                File dir = new File(context.getFilesDir(), "statistics");
                try {
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        throw new IOException("cannot create " + dir);
                    }
                    try (FileOutputStream out = new FileOutputStream(new File(dir, "records.txt"), true)) {
                        out.write((line.replace('\n', ' ') + "\n").getBytes(StandardCharsets.UTF_8));
                    }
                } catch (IOException e) {
                    ErrorHandler handler = errorHandler;
                    if (handler != null) handler.onError(e);
                    Log.w(TAG, "cannot write record", e);
                }
            }
        });
    }

    private static void log(String text) {
        if (com.cs.statistic.m.e_2.isLogEnabled()) {
            Log.i(TAG, text);
        }
    }
}
