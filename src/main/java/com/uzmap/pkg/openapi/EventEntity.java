/*
 * Mutable pair of an event name and its optional JSON payload.
 */
package com.uzmap.pkg.openapi;

import org.json.JSONObject;

public class EventEntity {

    public String eventName;
    public JSONObject extra;

    public EventEntity(String eventName, JSONObject extra) {
        this.eventName = eventName;
        this.extra = extra;
    }
}
