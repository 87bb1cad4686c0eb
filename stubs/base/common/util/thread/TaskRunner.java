// Stand-in for the maker's base library (not served by any registry), written from its callers,
// the MSDK adapters: post runs a task on the main thread, execute on a worker thread.
package base.common.util.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskRunner {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService WORKER = Executors.newCachedThreadPool();

    public static void post(Runnable task) {
        MAIN.post(task);
    }

    public static void execute(Runnable task) {
        WORKER.execute(task);
    }
}
