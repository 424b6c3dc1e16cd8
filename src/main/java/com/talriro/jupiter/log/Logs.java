/*
 * Provides static wrappers over android.util.Log. The three-argument forms prefix the message with
 * the method name and a colon, and init writes one info line under the tag "Logs".
 */
package com.talriro.jupiter.log;

import android.util.Log;

/**
 * The SDK's log, written to android.util.Log.
 */
public class Logs {

    public static void init() {
        Log.i("Logs", "jupiter log started");
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * For example, logInfo("T", "login", "ok") logs "login: ok" at info level under tag T.
     */
    public static void logInfo(String tag, String method, String msg) {
        Log.i(tag, method + ": " + msg);
    }

    public static void logError(String tag, String method, String msg) {
        Log.e(tag, method + ": " + msg);
    }
}
