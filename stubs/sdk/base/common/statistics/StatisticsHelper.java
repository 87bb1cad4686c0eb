// Stand-in for the maker's base library sdk.base.common (not served by any registry), written
// from its callers in com.cs.bd.ad.adlimit: the ad SDK's own statistics (limit hits, behaviour
// file results, self-activation), recorded as events by com.cs.statistic.StatisticsManager.
package sdk.base.common.statistics;

import android.content.Context;

import com.cs.statistic.StatisticsManager;
import com.cs.statistic.l.e_2;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsHelper {
    public static void uploadLimitHit(Context context, int limitType, int count) {
        record(context, "ad_limit_hit", "type", limitType, "count", count);
    }

    public static void uploadBehaviorResult(Context context, int result, Object taskId) {
        record(context, "behavior_result", "result", result, "task_id", taskId);
    }

    public static void uploadSelfActivation(Context context, int type) {
        record(context, "self_activation", "type", type, null, null);
    }

    private static void record(Context context, String name, String k1, Object v1, String k2, Object v2) {
        JSONObject props = new JSONObject();
        try {
            props.put(k1, v1);
            if (k2 != null) props.put(k2, v2);
        } catch (JSONException ignored) {
            // only non-finite numbers throw
        }
        StatisticsManager.getInstance(context).dispatchEvent(new e_2(name, props));
    }
}
