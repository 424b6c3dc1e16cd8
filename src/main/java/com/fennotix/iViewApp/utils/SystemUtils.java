package com.fennotix.iViewApp.utils;

import android.content.Context;

/**
 * The device's settings the site asks for.
 */
public class SystemUtils {

    /**
     * The device language as the site names it: "zh" or "en".
     */
    public static String getLocalLanguageEN(Context context) {
        // Every language other than Chinese maps to "en".
        return "zh".equals(context.getResources().getConfiguration().locale.getLanguage()) ? "zh" : "en";
    }
}
