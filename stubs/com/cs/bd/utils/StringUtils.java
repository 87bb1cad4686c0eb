// Stand-in for the maker's ad SDK utilities com.cs.bd.utils (not served by any registry), written
// from their callers in com.cs.bd and the app: text helpers (case, UTF-8 bytes, record buffers).
package com.cs.bd.utils;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class StringUtils {
    public static String toUpperCase(String text) {
        return text == null ? "" : text.toUpperCase(Locale.US);
    }

    public static String toLowerCase(String text) {
        return text == null ? "" : text.toLowerCase(Locale.US);
    }

    public static String formatCountry(String country) {
        return toUpperCase(country);
    }

    public static String formatLanguage(String language) {
        return toLowerCase(language);
    }

    public static String asString(byte[] data) {
        return bytesToString(data);
    }

    public static String bytesToString(byte[] data) {
        return data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }

    public static String toString(StringBuffer buffer) {
        return buffer == null ? "" : buffer.toString();
    }
}
