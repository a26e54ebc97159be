/*
 * Global lock flag; UzCoreManager sets it while it swaps the current widget info.
 */
package com.uzmap.pkg.openapi;

public final class FileSystem {

    public static boolean locked;

    public static boolean isLocked() {
        return locked;
    }
}
