// Stand-in for the maker's HTTP library com.base.http (not served by any registry), written from
// its callers: a GET request built from a URL and query parameters.
package com.base.http;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;

public class HttpRequests {
    private final String url;
    private final Map<String, String> params;

    private HttpRequests(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** The full URL with the parameters as its query string. */
    public String getUrl() {
        HttpUrl base = HttpUrl.parse(url);
        if (base == null) {
            return url;
        }
        HttpUrl.Builder builder = base.newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    public Map<String, String> getParams() {
        return params;
    }

    public static class Builder {
        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder addParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        public HttpRequests build() {
            return new HttpRequests(url, new LinkedHashMap<>(params));
        }
    }
}
