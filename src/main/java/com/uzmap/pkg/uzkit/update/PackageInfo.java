/*
 * Immutable update package holding its resolved URL and whether it applies in place.
 */
package com.uzmap.pkg.uzkit.update;

public class PackageInfo {

    public final String url;
    public final boolean applyInPlace;

    public PackageInfo(String url, boolean applyInPlace) {
        this.url = url;
        this.applyInPlace = applyInPlace;
    }
}
