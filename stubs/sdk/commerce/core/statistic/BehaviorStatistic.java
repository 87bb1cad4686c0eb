// Stand-in for the maker's commerce core library sdk.commerce.core (not served by any registry),
// written from its caller KeyBehaviorTask: key-behaviour statistics, recorded as events by the
// statistics stand-in (com.cs.statistic.StatisticsManager).
package sdk.commerce.core.statistic;

import android.content.Context;

import com.cs.statistic.StatisticsManager;
import com.cs.statistic.l.e_2;

import org.json.JSONException;
import org.json.JSONObject;

public class BehaviorStatistic {
    public static void uploadBehaviorEvent(Context context, Object behavior, String eventName) {
        JSONObject props = new JSONObject();
        try {
            props.put("event", eventName);
            props.put("behavior", String.valueOf(behavior));
        } catch (JSONException ignored) {
            // only non-finite numbers throw
        }
        StatisticsManager.getInstance(context).dispatchEvent(new e_2("behavior_event", props));
    }

    public static void uploadKeyBehavior(Context context, String ids, float value, long time, Object config) {
        JSONObject props = new JSONObject();
        try {
            props.put("ids", ids);
            props.put("value", (double) value);
            props.put("time", time);
            props.put("config", String.valueOf(config));
        } catch (JSONException ignored) {
            // only non-finite numbers throw
        }
        StatisticsManager.getInstance(context).dispatchEvent(new e_2("key_behavior", props));
    }
}
