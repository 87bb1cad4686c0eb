// Stand-in for the maker's statistics SDK com.cs.statistic (not served by any registry), written
// from its caller CommerceStatistic: turns a commerce record into a named event (the operation
// code, with the other fields as properties), records it and hands it on through StatisticsManager.
package com.cs.statistic.thinking;

import android.content.Context;

import com.cs.statistic.StatisticsManager;
import com.cs.statistic.l.e_2;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingStatistic {
    public static void uploadEvent(Context context, String optionCode, String obj, String entrance,
                                   String tabCategory, String position, String associatedObj,
                                   String adId, String remark) {
        if (optionCode == null || optionCode.isEmpty()) {
            return;
        }
        JSONObject properties = new JSONObject();
        try {
            properties.putOpt("obj", obj);
            properties.putOpt("entrance", entrance);
            properties.putOpt("tab_category", tabCategory);
            properties.putOpt("position", position);
            properties.putOpt("associated_obj", associatedObj);
            properties.putOpt("ad_id", adId);
            properties.putOpt("remark", remark);
        } catch (JSONException ignored) {
            // putOpt only throws for non-finite numbers
        }
        StatisticsManager.getInstance(context).dispatchEvent(new e_2(optionCode, properties));
    }
}
