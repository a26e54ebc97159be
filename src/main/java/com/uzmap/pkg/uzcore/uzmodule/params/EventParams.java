package com.uzmap.pkg.uzcore.uzmodule.params;

import org.json.JSONObject;

public class EventParams {

    public String eventName;
    public JSONObject extra;

    public EventParams(String eventName, JSONObject extra) {
        this.eventName = eventName;
        this.extra = extra;
    }
}
