/*
 * Keeps, per Activity, a list of HTML5 event listeners and delivers each named event to the
 * listeners whose names match. A single shared instance is reached through get(). Names are
 * compared after Frameworks.normalizeEventName on both sides, so an event sent as " Go " reaches a
 * listener registered for "go". Because the map is weak-keyed, an Activity that is no longer
 * referenced elsewhere can be collected without removeAllHtml5EventListener being called.
 */
package com.uzmap.pkg.openapi;

import android.app.Activity;

import com.uzmap.pkg.uzcore.Frameworks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

public final class APIEventCenter {

    private static final APIEventCenter instance = new APIEventCenter();
    /**
     * Keys are held weakly; a list may hold the same listener twice, and then it fires twice per
     * dispatch.
     */
    private final Map<Activity, List<Html5EventListener>> listeners = new WeakHashMap<>();

    public static APIEventCenter get() {
        return instance;
    }

    public void addHtml5EventListener(Activity activity, Html5EventListener listener) {
        listeners.computeIfAbsent(activity, a -> new ArrayList<>()).add(listener);
    }

    public void removeHtml5EventListener(Activity activity, Html5EventListener listener) {
        // For an unknown activity the remove works on a throwaway list, so nothing changes.
        listeners.getOrDefault(activity, new ArrayList<>()).remove(listener);
    }

    public void removeAllHtml5EventListener(Activity activity) {
        listeners.remove(activity);
    }

    public void dispatch(Activity activity, String eventName, JSONObject extra) {
        String name = Frameworks.normalizeEventName(eventName);
        // Iterating a copy lets a listener add or remove listeners during delivery without a
        // ConcurrentModificationException.
        for (Html5EventListener listener : List.copyOf(listeners.getOrDefault(activity, List.of()))) {
            if (name != null && name.equals(Frameworks.normalizeEventName(listener.eventName))) {
                listener.onReceive(extra);
            }
        }
    }
}
