// Stand-in for the maker's ad SDK utilities com.cs.bd.utils (not served by any registry), written
// from their callers in com.cs.bd and the app: the scheme and domain of the ad SDK's servers, taken from the user_host string resource.
package com.cs.bd.utils;

import android.content.Context;
import android.net.Uri;

import com.dorrofen.shenbi.R;

public class DomainHelper {
    private static volatile DomainHelper instance;
    private final String scheme;
    private final String domain;

    private DomainHelper(Context context) {
        Uri uri = Uri.parse(context.getString(R.string.user_host));
        scheme = uri.getScheme();
        domain = uri.getEncodedAuthority();
    }

    public static DomainHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DomainHelper.class) {
                if (instance == null) instance = new DomainHelper(context.getApplicationContext());
            }
        }
        return instance;
    }

    public String getScheme() {
        return scheme;
    }

    public String getDomain() {
        return domain;
    }
}
