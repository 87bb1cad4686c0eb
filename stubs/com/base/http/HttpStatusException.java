// Stand-in for the maker's HTTP library com.base.http (not served by any registry): the error an
// HttpTask reports when the server answers with a non-2xx status.
package com.base.http;

import java.io.IOException;

public class HttpStatusException extends IOException {
    private final int code;

    public HttpStatusException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
