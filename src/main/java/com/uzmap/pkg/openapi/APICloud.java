/*
 * Holds a single mutable static flag shared across the process, which the tests switch on and off
 * around layout requests.
 */
package com.uzmap.pkg.openapi;

public final class APICloud {

    public static boolean suppressLayout;
}
