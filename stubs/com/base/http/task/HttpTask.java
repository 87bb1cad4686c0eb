// Stand-in for the maker's HTTP library com.base.http (not served by any registry), written from
// its callers: one request and its callback; a GET whose 2xx body goes to onSuccess, anything
// else to onError (a non-2xx status as HttpStatusException).
package com.base.http.task;

import com.base.http.HttpCallback;
import com.base.http.HttpRequests;
import com.base.http.HttpStatusException;
import com.base.http.response.HttpResponse;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpTask {
    private final HttpRequests request;
    private final HttpCallback callback;

    public HttpTask(HttpRequests request, HttpCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    public HttpRequests getRequest() {
        return request;
    }

    public void run(OkHttpClient client) {
        HttpResponse result;
        try {
            Request okRequest = new Request.Builder().url(request.getUrl()).get().build();
            try (Response response = client.newCall(okRequest).execute()) {
                ResponseBody body = response.body();
                String text = body != null ? body.string() : "";
                if (!response.isSuccessful()) {
                    throw new HttpStatusException(response.code(), "HTTP " + response.code() + " for " + request.getUrl());
                }
                result = new HttpResponse(response.code(), text);
            }
        } catch (Exception e) {
            if (callback != null) callback.onError(e);
            return;
        }
        if (callback != null) callback.onSuccess(result);
    }
}
