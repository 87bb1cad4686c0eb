/*
 * Holds three process-wide caps, for ad requests, shows and clicks, as AdRequestIntercept values
 * built from the JSON content of one AdDataManager entry. init registers an update listener once
 * and loads right away, so every later data update reloads all caps. AdLimitStore reads the caps
 * through the getters on each check and record, and a null cap means that kind is not limited.
 * Until a load succeeds, only the click cap is set.
 */
package com.cs.bd.ad.adlimit;

import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.ad.config.AdDataEntry;
import com.cs.bd.ad.config.AdDataManager;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdLimitConfig {

    public static AdRequestIntercept getClickLimit() {
        return clickLimit;
    }

    public static AdRequestIntercept getRequestLimit() {
        return requestLimit;
    }

    public static AdRequestIntercept getShowLimit() {
        return showLimit;
    }

    /**
     * With a zero count and an empty type set, this default neither blocks in checkLimits nor
     * counts anything in recordClick.
     */
    private static AdRequestIntercept clickLimit = new AdRequestIntercept(3_600_000, 0, (String) null);
    private static AdRequestIntercept showLimit;
    private static AdRequestIntercept requestLimit;
    private static boolean initialized = false;

    public static void init(final Context context) {
        if (initialized) {
            return;
        }
        // Set before the listener is added, so repeated init calls return early and never register
        // a second listener.
        initialized = true;
        AdDataManager.getInstance(context).addListener(new AdDataManager.AdDataListener() {
            @Override
            public void onDataUpdated(String key, boolean updated) {
                loadConfig(context);
            }
        });
        loadConfig(context);
    }

    private static void loadConfig(Context context) {
        AdDataEntry entry = AdDataManager.getInstance(context).getEntry("1142");
        // A missing, empty or invalid entry leaves the current caps as they were.
        if (entry != null && !TextUtils.isEmpty(entry.getContent()) && entry.isValid()) {
            try {
                JSONObject result = new JSONObject(entry.getContent());
                int status = result.optInt("status", -1);
                if (status == 200) {
                    JSONObject datas = result.optJSONObject("datas");
                    JSONObject infos = datas != null ? datas.optJSONObject("infos") : null;
                    JSONArray jsonArr = infos != null ? infos.optJSONArray("") : null;
                    // All caps are cleared before the items are read, so a kind absent from the
                    // new array ends up unset instead of keeping its old value.
                    requestLimit = null;
                    showLimit = null;
                    clickLimit = null;
                    if (jsonArr != null && jsonArr.length() != 0 && jsonArr.getJSONObject(0) != null) {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jsonItem = jsonArr.getJSONObject(i);
                            // limited_time is in seconds; for example 3600 becomes 3,600,000 ms in
                            // the constructor call below.
                            int time = jsonItem.optInt("limited_time", 0);
                            int type = jsonItem.optInt("monitor_type", 0);
                            int timesMax = jsonItem.optInt("monitor_times", 0);
                            String adTypeStr = jsonItem.optString("", "");
                            String[] adTypes = adTypeStr.split(",");
                            AdRequestIntercept bean = new AdRequestIntercept(time * 1000L, timesMax, adTypes);
                            // monitor_type 0, 1 and 2 pick the request, show and click cap, and
                            // other values are ignored; a later item of the same type overwrites
                            // an earlier one.
                            switch (type) {
                                case 0:
                                    requestLimit = bean;
                                    break;
                                case 1:
                                    showLimit = bean;
                                    break;
                                case 2:
                                    clickLimit = bean;
                                    break;
                                default:
                                    break;
                            }
                        }
                        // The fallback reads click_times_perhour only from the first array item
                        // and always uses a one-hour window.
                        if (clickLimit == null) {
                            //如果没有控制点击次数，使用click_times_perhour进行赋值
                            JSONObject json = jsonArr.getJSONObject(0);
                            int times = json.optInt("click_times_perhour", 0);
                            clickLimit = new AdRequestIntercept(TimeUnit.HOURS.toMillis(1), times, (String) null);
                        }
                    } else {
                        //如果获取数据出问题了则设置默认值
                        clickLimit = new AdRequestIntercept(TimeUnit.HOURS.toMillis(1), 0, (String) null);
                    }
                } else {
                    // A status other than 200 drops the request and show caps and resets clicks to
                    // the one-hour, zero-count default, which limits nothing.
                    requestLimit = null;
                    showLimit = null;
                    //如果获取数据出问题了则设置默认值
                    clickLimit = new AdRequestIntercept(TimeUnit.HOURS.toMillis(1), 0, (String) null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
