/*
 * Keeps one WebViewHost per Activity in a weak-keyed map, holding a tag and the ViewClient that
 * WidgetWebView installs on its WebView.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;

import com.uzmap.pkg.openapi.ViewClient;

import java.util.Map;
import java.util.WeakHashMap;

public final class WebViewHost {

    private static final Map<Activity, WebViewHost> hosts = new WeakHashMap<>();
    public String hostTag;
    public ViewClient viewClient;

    public static WebViewHost obtain(Activity activity) {
        // Repeated calls for the same activity return the same instance.
        return hosts.computeIfAbsent(activity, a -> new WebViewHost());
    }

    public void setHostTag(String tag) {
        hostTag = tag;
    }

    public void setViewClient(ViewClient client) {
        viewClient = client;
    }
}
