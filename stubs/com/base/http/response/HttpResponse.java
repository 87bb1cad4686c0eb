// Stand-in for the maker's HTTP library com.base.http (not served by any registry), written from
// its callers: the status code and text body of a finished request.
package com.base.http.response;

public class HttpResponse {
    private final int code;
    private final String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }
}
