package com.fennotix.iViewApp.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Holds the app context for the utils that have no context of their own.
 */
public class Utils {
    private static Context context;

    /**
     * Keeps the application context, not the one passed in, so an activity handed here is not held
     * by the static field.
     */
    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Needs init to have run first; context is null until then.
     */
    public static void copeTextToClipboardManager(String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
