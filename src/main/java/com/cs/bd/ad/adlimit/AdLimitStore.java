/*
 * Stores ad request, show and click counters in SharedPreferences and checks them against the caps
 * from AdLimitConfig. Each counter is a fixed window made of a start timestamp and a count. The
 * first record after the window has ended, or before any record exists, restarts it at count 1
 * with the current time. checkLimits reads the keys the record methods write and returns false at
 * the first cap whose window is still open and whose count has reached the limit. recordClick and
 * recordShow also keep per-ad-id entries that do not depend on any cap.
 */
package com.cs.bd.ad.adlimit;

import android.content.Context;
import android.content.SharedPreferences;

import sdk.base.common.prefs.PreferenceHelper;
import sdk.base.common.statistics.StatisticsHelper;
import app.starter.Logger;

public class AdLimitStore {

    /**
     * 检测该广告是否发生过点击并判断是否已经处理过了
     *
     * @return 如果没有发生过点击，则返回false
     */
    public static boolean consumeClickFlag(Context context, String adId) {
        // Reports whether recordClick left a flag for this ad id and removes it, so a second call
        // for the same id returns false until that id is clicked again.
        SharedPreferences sp = getPrefs(context);
        SharedPreferences.Editor editor = sp.edit();
        String key = "ad_id_click_" + adId;
        boolean contain = sp.contains(key);
        editor.remove(key);
        editor.apply();
        return contain;
    }

    private static SharedPreferences getPrefs(Context context) {
        return PreferenceHelper.getSharedPreferences(context, "", Context.MODE_PRIVATE);
    }

    /**
     * 检测当前是否超过限制
     */
    public static boolean checkLimits(Context context) {
        Logger.debug("Ad_SDK_limit", "");
        SharedPreferences sp = getPrefs(context);
        // Checks run in the order request, show, click. The first hit uploads its kind, 1, 2 or 3,
        // together with the current count and stops.
        AdRequestIntercept requestLimit = AdLimitConfig.getRequestLimit();
        if (requestLimit != null) {
            Logger.debug("Ad_SDK_limit", "广告请求限制检查 : 当前配置:" + requestLimit.toString());
            // A limit of zero or less disables this check. The window start key here is the same
            // one recordRequest writes.
            if (requestLimit.monitorTimes > 0) {
                long first = sp.getLong("first_ad_click_time", 0);
                int count = sp.getInt("ad_request_count", 0);
                // Example: a 3,600,000 ms window that started 1,000,000 ms ago leaves 2,600,000
                // ms, so the count is compared. A start of 0, meaning nothing recorded yet, gives
                // a negative value and passes.
                long leftTime = first + requestLimit.limitedTime - System.currentTimeMillis();
                if (leftTime > 0) {//在限制时间内
                    Logger.debug("Ad_SDK_limit", "" + requestLimit.limitedTime / 1000 + "" + count + "" + leftTime / 1000 + "");
                    // Blocking starts once the count equals the limit: with a limit of 5, the
                    // fifth recorded request inside the window blocks the next one.
                    if (count >= requestLimit.monitorTimes) {
                        Logger.debug("Ad_SDK_limit", "超过广告请求次数");
                        StatisticsHelper.uploadLimitHit(context, 1, count);
                        return false;
                    }
                }
            }
        }

        AdRequestIntercept showLimit = AdLimitConfig.getShowLimit();
        if (showLimit != null) {
            Logger.debug("Ad_SDK_limit", "广告展示限制检查 : 当前配置:" + showLimit.toString());
            if (showLimit.monitorTimes > 0) {
                long first = sp.getLong("ad_show_time_first", 0);
                int count = sp.getInt("ad_show_count", 0);
                long leftTime = first + showLimit.limitedTime - System.currentTimeMillis();
                if (leftTime > 0) {//在限制时间内
                    Logger.debug("Ad_SDK_limit", "" + showLimit.limitedTime / 1000 + "" + count + "" + leftTime / 1000 + "");
                    if (count >= showLimit.monitorTimes) {
                        Logger.error("Ad_SDK_limit", "超过广告展示次数");
                        StatisticsHelper.uploadLimitHit(context, 2, count);
                        return false;
                    }
                }
            }
        }

        AdRequestIntercept clickLimit = AdLimitConfig.getClickLimit();
        if (clickLimit != null) {
            Logger.debug("Ad_SDK_limit", "广告点击限制检查 : 当前配置:" + clickLimit.toString());
            if (clickLimit.monitorTimes > 0) {
                long first = sp.getLong("ad_click_time_first", 0);
                int count = sp.getInt("ad_click_count", 0);
                long leftTime = first + clickLimit.limitedTime - System.currentTimeMillis();
                if (leftTime > 0) {//在限制时间内
                    Logger.debug("Ad_SDK_limit", "" + clickLimit.limitedTime / 1000 + "" + count + "" + leftTime / 1000 + "");
                    if (count >= clickLimit.monitorTimes) {
                        Logger.error("Ad_SDK_limit", "超过广告点击次数");
                        StatisticsHelper.uploadLimitHit(context, 3, count);
                        return false;
                    }
                }
            }
        }
        Logger.debug("Ad_SDK_limit", "");
        // Reached when no configured cap is exhausted, which includes the case where all three
        // caps are null.
        return true;
    }

    /**
     * 记录点击广告次数
     *
     * @param adType 广告类型
     */
    public static void recordClick(Context context, String adType, String adId) {
        SharedPreferences sp = getPrefs(context);
        // One editor gathers the counter changes and the per-id flag, so a single apply writes
        // them together.
        SharedPreferences.Editor editor = sp.edit();
        AdRequestIntercept clickLimit = AdLimitConfig.getClickLimit();
        if (clickLimit != null) {
            Logger.debug("Ad_SDK_limit", "记录广告点击次数：当前类型:" + adType);
            // Only ad types listed in the click cap are counted, and a null adType matches
            // nothing. The per-id flag below is written in every case.
            if (clickLimit.containsAdType(adType)) {
                long last = sp.getLong("ad_click_time_first", 0);
                long leftTime = last + clickLimit.limitedTime - System.currentTimeMillis();
                // Inside the window the count grows by one and the start time is kept; otherwise
                // the window restarts now with count 1.
                if (leftTime > 0) {//如果还在时间范围内
                    int clickCount = sp.getInt("ad_click_count", 0) + 1;
                    editor.putInt("ad_click_count", clickCount);
                    Logger.debug("Ad_SDK_limit", "点击广告次数+1 ： 当前" + clickLimit.limitedTime / 1000 + "" + clickCount + "" + leftTime / 1000 + "");
                } else {
                    Logger.debug("Ad_SDK_limit", "");
                    editor.putInt("ad_click_count", 1);
                    editor.putLong("ad_click_time_first", System.currentTimeMillis());
                }
            } else {
                Logger.debug("Ad_SDK_limit", "点击广告限制次数统计:不包含当前广告类型");
            }
        }
        String key = "ad_id_click_" + adId;
        // Read and cleared by consumeClickFlag.
        editor.putBoolean(key, true);
        editor.apply();
    }

    /**
     * 记录广告请求次数
     *
     * @param adType 广告类型
     */
    public static void recordRequest(Context context, String adType) {
        AdRequestIntercept requestLimit = AdLimitConfig.getRequestLimit();
        if (requestLimit != null) {
            Logger.debug("Ad_SDK_limit", "记录广告请求次数：当前类型:" + adType);
            // The editor is created only for a listed type, so an unlisted type or a null cap
            // writes nothing at all.
            if (requestLimit.containsAdType(adType)) {
                SharedPreferences sp = getPrefs(context);
                SharedPreferences.Editor editor = sp.edit();
                // This start key is shared with the request check in checkLimits, so both measure
                // the same window.
                long first = sp.getLong("first_ad_click_time", 0);
                long leftTime = first + requestLimit.limitedTime - System.currentTimeMillis();
                if (leftTime > 0) {//如果还在时间范围内
                    int requestCount = sp.getInt("ad_request_count", 0) + 1;
                    editor.putInt("ad_request_count", requestCount);
                    Logger.debug("Ad_SDK_limit", "请求广告次数+1 ： 当前" + requestLimit.limitedTime / 1000 + "" + requestCount + "" + leftTime / 1000 + "");
                } else {
                    Logger.debug("Ad_SDK_limit", "");
                    editor.putLong("first_ad_click_time", System.currentTimeMillis());
                    editor.putInt("ad_request_count", 1);
                }
                editor.apply();
            } else {
                Logger.debug("Ad_SDK_limit", "请求广告限制次数统计:不包含当前广告类型");
            }
        }
    }


    /**
     * 记录广告展示次数
     *
     * @param adType 广告类型
     */
    public static int recordShow(Context context, String adType, String adId) {
        SharedPreferences sp = getPrefs(context);
        SharedPreferences.Editor editor = sp.edit();
        AdRequestIntercept showLimit = AdLimitConfig.getShowLimit();
        if (showLimit != null) {
            Logger.debug("Ad_SDK_limit", "记录广告展示次数：当前类型:" + adType);
            // Same windowed counting as clicks: increment inside the window, restart with count 1
            // and the current time outside it.
            if (showLimit.containsAdType(adType)) {
                long last = sp.getLong("ad_show_time_first", 0);
                long leftTime = last + showLimit.limitedTime - System.currentTimeMillis();
                if (leftTime > 0) {//如果还在时间范围内
                    int showCount = sp.getInt("ad_show_count", 0) + 1;
                    editor.putInt("ad_show_count", showCount);
                    Logger.debug("Ad_SDK_limit", "展示广告次数+1 ： 当前" + showLimit.limitedTime / 1000 + "" + showCount + "" + leftTime / 1000 + "");
                } else {
                    Logger.debug("Ad_SDK_limit", "");
                    editor.putInt("ad_show_count", 1);
                    editor.putLong("ad_show_time_first", System.currentTimeMillis());
                }
            } else {
                Logger.debug("Ad_SDK_limit", "展示广告限制次数统计:不包含当前广告类型");
            }

        }

        // The per-ad-id show count is kept apart from the windowed counter, is incremented even
        // when there is no show cap, and is not reset anywhere in this class; for example, the
        // third show of one id returns 3.
        String key = "ad_id_show_count_" + adId;
        int adCount = sp.getInt(key, 0) + 1;
        editor.putInt(key, adCount);
        editor.apply();

        return adCount;
    }

}
