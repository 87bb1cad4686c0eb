// Stand-in for the maker's statistics SDK com.cs.statistic (not served by any registry), written
// from its callers (StatEventBuilder, Seq103Statistic): an event's category (its name) and
// parameters.
package com.cs.statistic.bean;

import org.json.JSONObject;

public class StatisticBean {
    private String category;
    private JSONObject params;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public JSONObject getParams() {
        return params;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }
}
