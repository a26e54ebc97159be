/*
 * Process-wide holder of the current WidgetInfo; it is null until first set, and UzCoreManager
 * reads and replaces it.
 */
package com.uzmap.pkg.uzcore.store;

import com.uzmap.pkg.uzcore.widget.WidgetInfo;

public final class WidgetInfoStore {

    private static WidgetInfo current;

    public static WidgetInfo getCurrent() {
        return current;
    }

    public static void setCurrent(WidgetInfo wi) {
        current = wi;
    }
}
