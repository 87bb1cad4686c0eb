// Stand-in for the maker's HTTP library com.base.http (not served by any registry), written from
// its caller RequestSigner: URL-safe Base64 without padding.
package com.base.http.crypto;

import java.util.Base64;

public class Base64Util {
    public static String encodeBase64URLSafeString(byte[] data) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
    }
}
