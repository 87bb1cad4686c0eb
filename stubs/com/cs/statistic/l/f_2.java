// Stand-in for the maker's statistics SDK com.cs.statistic (not served by any registry), written
// from its caller StatisticsInitializer: the listener the SDK hands events (a) and user
// properties (b) to.
package com.cs.statistic.l;

import org.json.JSONObject;

public interface f_2 {
    void a(e_2 event);

    void b(JSONObject properties);
}
