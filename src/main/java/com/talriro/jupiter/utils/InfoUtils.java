/*
 * Stores the current user id and token as strings in one private preferences file. Reads give ""
 * when a value is unset, and removeCurrentUserInfo empties the whole file.
 */
package com.talriro.jupiter.utils;

import android.content.Context;

/**
 * The logged-in user and token, kept in the service process's preferences.
 */
public class InfoUtils {
    private static final String PREFS = "jupiter_info";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_TOKEN = "token";

    public static void updateClientCurrentUserId(Context context, String userId) {
        // apply() writes to disk asynchronously, but a get made afterwards in the same process
        // already sees the new value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_USER_ID, userId).apply();
    }

    public static String getCurrentUserId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_USER_ID, "");
    }

    public static void updateClientCurrentToken(Context context, String token) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_TOKEN, token).apply();
    }

    public static String getCurrentToken(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TOKEN, "");
    }

    public static void removeCurrentUserInfo(Context context) {
        // clear() removes every key in this file, so anything else stored under this file name is
        // lost too.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
