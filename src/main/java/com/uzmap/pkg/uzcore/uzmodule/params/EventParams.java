/*
 * EventEntity subtype passed to WidgetWebView.sendEvent to raise a DOM event.
 */
package com.uzmap.pkg.uzcore.uzmodule.params;

import com.uzmap.pkg.openapi.EventEntity;

import org.json.JSONObject;

public class EventParams extends EventEntity {

    public EventParams(String eventName, JSONObject extra) {
        super(eventName, extra);
    }
}
