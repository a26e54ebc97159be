/*
 * Normalizes event names by trimming and lowercasing in the root locale, so " GO " becomes "go";
 * null passes through.
 */
package com.uzmap.pkg.uzcore;

import java.util.Locale;

public final class Frameworks {

    public static String normalizeEventName(String name) {
        return name == null ? null : name.trim().toLowerCase(Locale.ROOT);
    }
}
