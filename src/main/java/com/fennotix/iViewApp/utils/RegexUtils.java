/*
 * Matches the whole string against one compiled pattern; null never matches.
 */
package com.fennotix.iViewApp.utils;

import java.util.regex.Pattern;

/**
 * Checks of the addresses the user types.
 */
public class RegexUtils {
    private static final Pattern URL = Pattern.compile("^https?://[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?)+(:\\d{1,5})?(/\\S*)?$");

    public static boolean isUrl(String url) {
        return url != null && URL.matcher(url).matches();
    }
}
