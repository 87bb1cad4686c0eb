// Stand-in for the ThinkingData Android SDK (cn.thinkingdata.android, not served by any registry),
// written from its caller ThinkingTracker: an event recorded only the first time on a device.
package cn.thinkingdata.android;

import org.json.JSONObject;

public class TDFirstEvent {
    final String eventName;
    final JSONObject properties;

    public TDFirstEvent(String eventName, JSONObject properties) {
        this.eventName = eventName;
        this.properties = properties;
    }
}
