/*
 * Builds the report request for one KeyBehaviorGroup, posted to the URL of the group's behavior
 * config through BaseBuyChannelHttp. The constructor precomputes a trigger flag, and fillExtraInfo
 * adds the type, that flag, the lead tag and a JSON string of every derivative.
 */
package com.cs.bd.ad.adlimit;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报头条关键行为衍生组的请求。
 */
public class KeyActionRequest extends BaseBuyChannelHttp {

    private int triggerFlag = 0; //存在触发性的衍生时为1，否则为0

    private final KeyBehaviorGroup group;

    public KeyActionRequest(Context context, KeyBehaviorGroup group) {
        super(context, group.keyBehaviorBean.url);
        this.group = group;

        //找到第一个触发性的衍生
        for (ActionDerivative r : group.keyRetentionBeans) {
            // Stops at the first derivative whose flag is 1; otherwise the loop ends holding the
            // last flag, which the next step turns into 0. For example, flags [2, 0] give 0.
            triggerFlag = r.triggerFlag;
            if (triggerFlag == 1) {
                break;
            }
        }
        triggerFlag = triggerFlag == 1 ? triggerFlag : 0;
    }

    private String getType(int rootTaskId) {
        // For example, 357 gives "keyAction1" and 356 gives "keyAction2".
        return "keyAction" + (357 - rootTaskId + 1);
    }

    @Override
    public void c(d.c.b.a.i.a request, d.c.b.a.j.b_2 response) {
        super.c(request, response);
    }

    @Override
    void fillExtraInfo(JSONObject params) throws JSONException {
        params.put("type", getType(group.leadBean.name));
        params.put("attribute1", triggerFlag);
        params.put("attribute2", group.leadBean.tag);
        JSONObject json = new JSONObject();
        // Keys are numbered from 1, e.g. the first derivative becomes actionType1/value1.
        for (int index = 0; index < group.keyRetentionBeans.size(); index++) {
            ActionDerivative bean = group.keyRetentionBeans.get(index);
            json.put("actionType" + (index+1), bean.type);
            json.put("value" + (index+1), bean.getValue());
        }
        params.put("attribute3", json.toString());

    }

    @Override
    String getRequestPath() {
        return "/ISO1818013";
    }
}
