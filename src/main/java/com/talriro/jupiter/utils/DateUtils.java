package com.talriro.jupiter.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * yyyyMMdd, digits only: callers parse it as a number and name folders by it.
     */
    public static String timestampToStringYMD(long ts) {
        // Uses the local time zone, and Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(ts));
    }

    public static String timestampToStringYMDHMS(long ts) {
        // Uses local time on a 24-hour clock.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(ts));
    }
}
