/*
 * Base for callbacks that receive the JSON extra of one named page event.
 */
package com.uzmap.pkg.openapi;

import org.json.JSONObject;

public abstract class Html5EventListener {

    public final String eventName;

    public Html5EventListener(String eventName) {
        this.eventName = eventName;
    }

    public abstract void onReceive(JSONObject extra);
}
