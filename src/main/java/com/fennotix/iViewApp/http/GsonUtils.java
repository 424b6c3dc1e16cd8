package com.fennotix.iViewApp.http;

import com.google.gson.Gson;

/**
 * JSON to and from the beans the page and the app exchange.
 */
public class GsonUtils {
    /**
     * A Gson instance is thread-safe, so all callers share this one.
     */
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        // A null json string gives null.
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
