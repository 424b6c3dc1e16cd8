/*
 * Sends each message to Android's debug log under one fixed tag.
 */
package com.fennotix.iViewApp.utils;

import android.util.Log;

/**
 * The app's debug log.
 */
public class KLog {
    private static final String TAG = "KLog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
