// Stand-in for the maker's version service com.base.services.version (not served by any
// registry), written from its caller VersionController: asks the plugin-version service
// (GET plugin_host + "api/v1/plugin/version", query: the caller's params plus pkg and
// version_code) and hands the body (a JSON array of plugins) to the callback on a worker thread.
package com.base.services.version;

import android.content.Context;
import android.content.pm.PackageManager;

import com.base.http.HttpCallback;
import com.base.http.HttpExecutor;
import com.base.http.HttpManager;
import com.base.http.HttpRequests;
import com.base.http.response.HttpResponse;
import com.base.http.task.HttpTask;
import com.base.microservicesbase.ResponseCallback;
import com.dorrofen.shenbi.R;

import java.util.Map;

public class PluginVersionApi {
    public static void checkVersion(Context context, Map<String, ?> params, final ResponseCallback<String> callback) {
        HttpRequests.Builder builder = HttpManager.getInstance()
                .newRequest(context.getString(R.string.plugin_host) + "api/v1/plugin/version");
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            builder.addParam(entry.getKey(), String.valueOf(entry.getValue()));
        }
        builder.addParam("pkg", context.getPackageName());
        builder.addParam("version_code", String.valueOf(versionCode(context)));
        HttpExecutor.getInstance().execute(new HttpTask(builder.build(), new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                callback.onSuccess(response.getBody());
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }));
    }

    private static long versionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
