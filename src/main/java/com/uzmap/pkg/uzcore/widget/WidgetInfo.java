/*
 * Widget start URL with a rebase flag; fromUrl copies the flag from a base and defaults to true
 * when there is no base.
 */
package com.uzmap.pkg.uzcore.widget;

public class WidgetInfo {

    public String startUrl;
    public boolean rebaseUrl = true;

    public static WidgetInfo fromUrl(String url, WidgetInfo base) {
        WidgetInfo wi = new WidgetInfo();
        wi.startUrl = url;
        wi.rebaseUrl = base == null || base.rebaseUrl;
        return wi;
    }
}
