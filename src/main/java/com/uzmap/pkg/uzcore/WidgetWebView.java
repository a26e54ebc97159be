/*
 * FrameLayout that wraps one WebView, which loads a widget's start URL, runs scripts, raises DOM
 * events and exposes a JavaScript bridge named api. setup installs the activity's ViewClient and
 * the bridge, so page callbacks and bridge calls depend on it having run; the context must be an
 * Activity. Bridge calls from the page are posted to the UI thread. sendEvent forwards into
 * APIEventCenter for this activity. Registering a keyback listener lets shouldOverrideKey claim
 * the back key while the view is active. A successful smart update makes the view load the last
 * package URL.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.uzmap.pkg.openapi.APIEventCenter;
import com.uzmap.pkg.uzcore.uzmodule.params.EventParams;
import com.uzmap.pkg.uzcore.uzmodule.params.JsEvaluation;
import com.uzmap.pkg.uzcore.widget.WidgetInfo;
import com.uzmap.pkg.uzkit.update.PackageInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class WidgetWebView extends FrameLayout {

    public final WebView webView;
    private final WidgetInfo info;
    private final Activity activity;
    private boolean active;
    /**
     * Set once the page registers a keyback listener, and never cleared afterwards.
     */
    private boolean backClaimed;

    public WidgetWebView(Context context, WidgetInfo info) {
        super(context);
        this.info = info;
        activity = (Activity) context;
        webView = new WebView(context);
        addView(webView);
    }

    public void setup() {
        webView.getSettings().setJavaScriptEnabled(true);
        // The host's viewClient is read at this moment, so a client set on the host later is not
        // picked up.
        webView.setWebViewClient(WebViewHost.obtain(activity).viewClient);
        webView.addJavascriptInterface(new PageBridge(), "api");
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setMode(int cacheMode) {
        webView.getSettings().setCacheMode(cacheMode);
    }

    public void start() {
        loadUrl(info.startUrl);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void evaluateJavascript(JsEvaluation desc) {
        // Scripts aimed at a named window run nothing. A frame name sends the script through that
        // frame's eval, with both strings JSON-quoted.
        if (desc.winName == null) {
            webView.evaluateJavascript(desc.frameName == null ? desc.script : "window.frames["
                    + JSONObject.quote(desc.frameName) + "].eval(" + JSONObject.quote(desc.script) + ")", null);
        }
    }

    public void sendEvent(EventParams params) {
        // extra is inserted through string concatenation, so a null extra becomes detail:null.
        webView.evaluateJavascript("document.dispatchEvent(new CustomEvent("
                + JSONObject.quote(params.eventName) + ",{detail:" + params.extra + "}))", null);
    }

    public boolean shouldOverrideKey(int keyCode) {
        return active && keyCode == KeyEvent.KEYCODE_BACK && backClaimed;
    }

    public void handleKey(int keyCode, boolean longPress) {
        // Raises a keyback DOM event with a null detail.
        sendEvent(new EventParams("keyback", null));
    }

    public boolean goBack() {
        boolean can = webView.canGoBack();
        if (can) {
            webView.goBack();
        }
        return can;
    }

    public void onSmartUpdateFinish(boolean success, PackageInfo lastPackage) {
        if (success) {
            loadUrl(lastPackage.url);
        }
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    public void destroy() {
        webView.destroy();
    }

    public class PageBridge {

        @JavascriptInterface
        public void sendEvent(String name, String extraJson) throws JSONException {
            // Invalid JSON throws back to the page before anything is posted.
            JSONObject extra = extraJson == null ? null : new JSONObject(extraJson);
            post(() -> APIEventCenter.get().dispatch(activity, name, extra));
        }

        @JavascriptInterface
        public void addEventListener(String name) {
            // The name is normalized, so keyBack and " keyback " both count; once the flag is true
            // it stays true.
            post(() -> backClaimed |= "keyback".equals(Frameworks.normalizeEventName(name)));
        }

        @JavascriptInterface
        public String getHostTag() {
            // Reads the host tag directly on the bridge call's thread, without posting.
            return WebViewHost.obtain(activity).hostTag;
        }
    }
}
