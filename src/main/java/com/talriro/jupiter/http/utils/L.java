/*
 * Writes error text to the Android log under the tag "OkHttp", but only while the static debug
 * flag is true, which it is not by default.
 */
package com.talriro.jupiter.http.utils;

import android.util.Log;

public class L {

    private static boolean debug;

    public static void e(String error) {
        if (debug) {
            Log.e("OkHttp", error);
        }
    }
}
