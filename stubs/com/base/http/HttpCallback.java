// Stand-in for the maker's HTTP library com.base.http (not served by any registry), written from
// its callers (TimeSyncManager, ServerTimeSyncer): the result callback of an HttpTask.
package com.base.http;

import com.base.http.response.HttpResponse;

public interface HttpCallback {
    void onSuccess(HttpResponse response);

    void onError(Exception e);
}
