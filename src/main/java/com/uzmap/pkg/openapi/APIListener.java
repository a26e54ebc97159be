/*
 * Callback interface notified when a SuperWebview finishes loading a page.
 */
package com.uzmap.pkg.openapi;

public interface APIListener {

    void onPageFinished(SuperWebview view, String url);
}
