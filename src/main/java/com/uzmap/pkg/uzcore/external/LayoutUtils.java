/*
 * Layout helpers: DEFAULT_SIZE is MATCH_PARENT, and frameParams builds FrameLayout params from a
 * width and a height.
 */
package com.uzmap.pkg.uzcore.external;

import android.widget.FrameLayout;

public final class LayoutUtils {

    public static final int DEFAULT_SIZE = FrameLayout.LayoutParams.MATCH_PARENT;

    public static FrameLayout.LayoutParams frameParams(int width, int height) {
        return new FrameLayout.LayoutParams(width, height);
    }
}
