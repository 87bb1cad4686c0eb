// Stand-in for the maker's attribution SDK com.cs.bd.buytracker (not served by any registry),
// written from its caller EncryptInterceptor: reads an OkHttp request body as UTF-8 text
// (null when there is no body).
package com.cs.bd.buytracker.util.json;

import java.io.IOException;

import okhttp3.RequestBody;
import okio.Buffer;

public class JsonUtils {
    public static String bodyToString(RequestBody body) {
        if (body == null) {
            return null;
        }
        try {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            return buffer.readUtf8();
        } catch (IOException e) {
            return null;
        }
    }
}
