/*
 * Writes info-level messages to the Android log under one fixed tag.
 */
package com.uzmap.pkg.common.log;

import android.util.Log;

public final class Logger {

    public static void log(String msg) {
        Log.i("uzmap", msg);
    }
}
