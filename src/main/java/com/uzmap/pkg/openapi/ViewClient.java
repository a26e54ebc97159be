/*
 * WebViewClient that forwards page-finished callbacks to an optional APIListener, passing the
 * SuperWebview it was built for instead of the raw WebView.
 */
package com.uzmap.pkg.openapi;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ViewClient extends WebViewClient {

    private final SuperWebview view;
    private APIListener apiListener;

    public ViewClient(SuperWebview view) {
        this.view = view;
    }

    /**
     * Setting a new listener or null takes effect from the next finished page.
     */
    public void setApiClient(APIListener listener) {
        apiListener = listener;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        if (apiListener != null) {
            apiListener.onPageFinished(view, url);
        }
    }
}
