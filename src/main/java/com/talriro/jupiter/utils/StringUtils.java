package com.talriro.jupiter.utils;

import android.text.TextUtils;

public class StringUtils {

    /**
     * True for a non-empty string other than the text "null", which String concatenation makes of null.
     */
    public static boolean isNotNull(String str) {
        // Text of only whitespace still counts as not null.
        return !TextUtils.isEmpty(str) && !"null".equals(str);
    }
}
