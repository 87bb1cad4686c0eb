// Stand-in for the maker's commerce utilities (com.cs.bd.commerce, not served by any registry),
// written from its caller ABTestManager: a locale as "language_COUNTRY" ("language" alone when
// there is no country).
package com.cs.bd.commerce.util.io;

import java.util.Locale;

public class LocaleUtils {
    public static String format(Locale locale) {
        if (locale == null) return "";
        String language = locale.getLanguage();
        String country = locale.getCountry();
        return country == null || country.isEmpty() ? language : language + "_" + country;
    }
}
