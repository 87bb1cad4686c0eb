// Stand-in for the maker's statistics SDK com.cs.statistic (not served by any registry), written
// from its caller StatisticsInitializer: an event handed on to the app, a() = name,
// b() = properties.
package com.cs.statistic.l;

import org.json.JSONObject;

public class e_2 {
    private final String name;
    private final JSONObject properties;

    public e_2(String name, JSONObject properties) {
        this.name = name;
        this.properties = properties;
    }

    public String a() {
        return name;
    }

    public JSONObject b() {
        return properties;
    }
}
