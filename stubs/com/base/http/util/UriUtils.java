// Stand-in for the maker's HTTP library com.base.http (not served by any registry), written from
// its caller EncryptInterceptor: URL-encodes a text as UTF-8.
package com.base.http.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UriUtils {
    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
