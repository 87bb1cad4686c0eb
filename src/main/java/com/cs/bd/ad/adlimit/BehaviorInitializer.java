package com.cs.bd.ad.adlimit;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.starter.Logger;
import com.cs.bd.ad.config.AdDataEntry;
import com.cs.bd.ad.config.AdDataManager;
import com.cs.bd.ad.params.ClientParams;
import com.cs.bd.ad.sync.SyncManager;
import com.cs.bd.utils.ProcessUtils;

/**
 *
 * 关键行为初始化类
 */
public class BehaviorInitializer {

    /**
     * Only the first call registers the listener and parses. Later calls return at once.
     */
    private static boolean initialized = false;

    public static void start(final Context context) {

        if (initialized) return;
        initialized = true;

        //监听关键行为配置并组装数据
        AdDataManager.getInstance(context).registerListener(new AdDataManager.AdDataListener() {
            @Override
            public void onDataChanged(String contentId, boolean dataChange) {
                // A change to content "1148" reparses with isDynamic true and notifies sync. A
                // null contentId reparses with isDynamic false. Any other id is ignored.
                if ("1148".equals(contentId)) {
                    parseConfig(context, true);
                    SyncManager.getInstance(context).onConfigChanged();
                } else if (contentId == null) {
                    parseConfig(context, false);
                }
            }
        });
        // Initial parse from the data already cached.
        parseConfig(context, false);

    }

    private static void parseConfig(Context context, boolean isDynamic) {
        AdDataEntry entry = AdDataManager.getInstance(context).getData("1148");
        // If the entry is missing, empty or invalid, nothing is rebuilt and the current listeners
        // stay.
        if(entry != null && !TextUtils.isEmpty(entry.getContent()) &&entry.isValid()){
            try {
                JSONObject config = new JSONObject(entry.getContent());
                // Only status 200 goes further. Any other status, or a missing one (-1), leaves
                // the current listeners in place.
                int status = config.optInt("status", -1);
                if (status == 200) {
                    String advId;
                    JSONObject datas = config.optJSONObject("datas");
                    JSONObject infos = datas != null ? datas.optJSONObject("infos") : null;
                    JSONArray cfgs = infos != null ? infos.optJSONArray("cfgs") : null;
                    // Only the main process builds listeners or reports failures.
                    if (!ProcessUtils.isMainProcess(context)) {
                        Logger.log("Ad_SDK_behavior", "非主进程不走关键行为逻辑");
                        return;
                    }
                    ClientParams params = ClientParams.getInstance(context);
                    int channel = -1;
                    try {
                        // A missing or non-numeric channel stays -1 and is handled like a negative
                        // channel.
                        channel = Integer.parseInt(params.getChannel());
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                    // A negative channel reports NotTTChannel through the failure path and returns
                    // without touching listeners.
                    if (channel < 0) {
                        Logger.log("Ad_SDK", "关键行为统计： 非买量用户不初始化");
                        BehaviorManager.getInstance(context).handleFailureEvent(BehaviorEvent.NotTTChannel);
                        return;
                    }
                    String curAccountId = params.getAccountId();
                    Logger.log("Ad_SDK_behavior", "当前推广账号id：" + curAccountId);
                    // An empty account id reports NoAccountId and returns, so the loop below
                    // always has a non-empty id.
                    if (TextUtils.isEmpty(curAccountId)) {
                        Logger.log("Ad_SDK_behavior", "推广账号id未空，不初始化");
                        BehaviorManager.getInstance(context).handleFailureEvent(BehaviorEvent.NoAccountId);
                        return;
                    } else {
                        if (!TextUtils.isEmpty(params.getAttributionId())) {
                            //非空，则走归因相关逻辑
                            float attValue = ClientParams.getAttributionValue(context);
                            // A negative stored attribution value means no result is known yet.
                            // The fetch task starts, and parsing goes on without waiting.
                            if (attValue < 0) {
                                //当前用户需要获取归因结果
                                ActivationFetchTask task = new ActivationFetchTask(context, null);
                                task.start();
                            }
                        }
                    }
                    //用于记录配置的关键行为列表
                    HashSet<KeyBehaviorBean> keyBehaviorBeans = new HashSet<>();

                    // Only configs whose adv_id equals the current account id are kept. If none
                    // match, an empty set still reaches initListeners and the NoMatchEventType
                    // fallbacks fire.
                    if (cfgs != null && cfgs.length() > 0) {
                        for (int i = 0; i < cfgs.length(); i++) {
                            JSONObject cfg = cfgs.getJSONObject(i);
                            if (cfg != null) {
                                // 处理配置
                                advId = cfg.optString("adv_id", "");
                                if ( TextUtils.isEmpty(curAccountId) || curAccountId.equals(advId)) {
                                    Logger.log("Ad_SDK_behavior", "advId和推广账号匹配：初始化信息和下载xls ："+advId);
                                    int eventType = cfg.optInt("event_type", 0);
                                    int behaviorType = cfg.optInt("keybehavior_type", 0);
                                    int openBound = cfg.optInt("parameter", 0);
                                    float reservePrice = (float) cfg.optDouble("reserve_price", 0d);
                                    float maxPrice = (float) cfg.optDouble("max_price", 0d);
                                    float arpuValue = (float) cfg.optDouble("arpu_value", 0d);
                                    int realTimeRoi = cfg.optInt("realtime_roi", 0);
                                    double retentionHours = cfg.optDouble("retention_hours", 0d);
                                    int levelId = cfg.optInt("level_id", 0);
                                    String adTypes = cfg.optString("ad_type", "");
                                    String aplinkCampigns = cfg.optString("module_id", "");
                                    String keyActionPro = cfg.optString("key_action_pro", "");
                                    // Hours become whole minutes, then milliseconds. For example,
                                    // 1.5 h gives 90 min and 5,400,000 ms, while 0.01 h gives 0.6
                                    // min, truncated to 0.
                                    long retentionMillis = TimeUnit.MINUTES.toMillis((long) (retentionHours * 60));
                                    // Backslashes are stripped from adid_list before it is stored.
                                    String adCodes = cfg.optString("adid_list", "").replace("\\", "");

                                    // An empty field splits into a one-element array holding "".
                                    String[] adTypeArray = adTypes.split(",");
                                    String[] aplinkCampignArray = aplinkCampigns.split(",");
                                    String[] keyActionsArray = keyActionPro.split(",");
                                    HashSet<Integer> keyActions = new HashSet<>();
                                    // Non-numeric entries are skipped, including the "" from an
                                    // empty key_action_pro.
                                    for (String s : keyActionsArray) {
                                        try {
                                            keyActions.add(Integer.parseInt(s));
                                        } catch (NumberFormatException ex) {
                                            ex.printStackTrace();
                                        }
                                    }

                                    KeyBehaviorBean.Builder builder = KeyBehaviorBean.builder();
                                    builder.eventType(eventType)
                                            .keyBehaviorType(behaviorType)
                                            .advId(advId)
                                            .parameter(openBound)
                                            .adIdList(adCodes)
                                            .reservePrice(reservePrice)
                                            .maxPrice(maxPrice)
                                            .arpuValue(arpuValue)
                                            .retentionMillis(retentionMillis)
                                            .moduleIds(aplinkCampignArray)
                                            .adTypes(adTypeArray)
                                            .realtimeRoi(realTimeRoi)
                                            .levelId(levelId)
                                            .keyActions(keyActions);

                                    KeyBehaviorBean keyBehaviorBean = builder.build();

                                    //初始化关键行为相关配置
                                    keyBehaviorBeans.add(keyBehaviorBean);

                                    BehaviorFileHelper.prepareBehavior(context, keyBehaviorBean, isDynamic);
                                    //解析衍生
                                    final List<KeyBehaviorGroup> derivativeGroups = new ArrayList<>();
                                    List<ActionDerivative> actionDerivatives = new ArrayList<>();
                                    // key_action_derivative is required. Without it getJSONArray
                                    // throws, and the catch below abandons this parse, including
                                    // initListeners.
                                    JSONArray derivativesArray = cfg.getJSONArray("key_action_derivative");

                                    if (derivativesArray != null) {

                                        for (int j = 0; j < derivativesArray.length(); j++) {
                                            JSONObject actionDerivative = derivativesArray.getJSONObject(j);
                                            int sourceKeyAction = actionDerivative.optInt("key_action_x", 0);
                                            int targetKeyAction = actionDerivative.optInt("action_type", 0);
                                            float addon = (float) actionDerivative.optDouble("value", 0d);
                                            int featuring8 = actionDerivative.optInt("depth", 0);
                                            int featuringGa = actionDerivative.optInt("is_ga_convert", 0);

                                            ActionDerivative.Builder derivativeBuilder = ActionDerivative.builder();
                                            derivativeBuilder
                                                    .keyActionX(sourceKeyAction)
                                                    .actionType(targetKeyAction)
                                                    .depth(featuring8)
                                                    .gaConvert(featuringGa)
                                                    .value(addon);

                                            actionDerivatives.add(derivativeBuilder.build());
                                        }
                                    }

                                    //衍生排序
                                    Collections.sort(actionDerivatives);
                                    // After sorting, each run of adjacent derivatives with the
                                    // same depth and isGaConvert becomes one chain. For example,
                                    // (depth 1, ga 0), (1, 0), (2, 0) gives the chains [a, b] and
                                    // [c]. Equal pairs split by the sort order would form separate
                                    // chains.
                                    List<List<ActionDerivative>> derivatives = new ArrayList<>();
                                    ActionDerivative last = null;
                                    List<ActionDerivative> chain = null;
                                    for (ActionDerivative derivative : actionDerivatives) {
                                        //越过空元素
                                        if (derivative == null) continue;

                                        //添加链
                                        if (chain == null
                                                || derivative.depth != last.depth
                                                || derivative.isGaConvert != last.isGaConvert) {
                                            chain = new ArrayList<>();
                                            derivatives.add(chain);
                                        }

                                        //添加元素
                                        chain.add(derivative);
                                        last = derivative;
                                    }

                                    for (List<ActionDerivative> chainK : derivatives) {
                                        // One group per chain, all sharing the same bean.
                                        derivativeGroups.add(new KeyBehaviorGroup(keyBehaviorBean, chainK));
                                    }

                                    //行为配置持有行为链
                                    keyBehaviorBean.setDerivativeGroups(derivativeGroups);
                                }
                            }
                        }
                    }
                    // Runs even when no config matched, which clears the earlier listeners.
                    BehaviorManager.getInstance(context).initListeners(keyBehaviorBeans);
                }
            } catch (JSONException e) {
                // JSON errors are only logged. Listeners from an earlier successful parse remain.
                e.printStackTrace();
            }
        }
    }
}
