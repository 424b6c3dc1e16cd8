/*
 * Shows a resource string with the context Utils holds, so callers need no activity.
 */
package com.fennotix.iViewApp.utils;

import android.widget.Toast;

/**
 * Toasts of the app's strings.
 */
public class ToastUtils {

    public static void showShort(int resId) {
        Toast.makeText(Utils.getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(int resId) {
        Toast.makeText(Utils.getContext(), resId, Toast.LENGTH_LONG).show();
    }
}
