// Stand-in for the maker's HTTP library com.base.http (not served by any registry), written from
// its callers: the entry point that makes request builders and hands tasks to HttpExecutor.
package com.base.http;

import com.base.http.task.HttpTask;

public class HttpManager {
    private static final HttpManager INSTANCE = new HttpManager();

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public HttpRequests.Builder newRequest(String url) {
        return HttpRequests.newBuilder().url(url);
    }

    public void submit(HttpTask task) {
        HttpExecutor.getInstance().execute(task);
    }
}
