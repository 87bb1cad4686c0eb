// Stand-in for the maker's HTTP library com.base.http (not served by any registry), written from
// its callers: runs HttpTasks over OkHttp on background threads and reports to the callback there.
package com.base.http;

import com.base.http.task.HttpTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpExecutor {
    private static final HttpExecutor INSTANCE = new HttpExecutor();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static HttpExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(final HttpTask task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                task.run(client);
            }
        });
    }
}
