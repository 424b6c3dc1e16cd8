/*
 * Sends each request asynchronously on one shared OkHttp client, with a 10-second connect timeout
 * and a 15-second read timeout. OkHttp calls back on its own thread, and each outcome is posted to
 * the main looper. Exactly one of onSuccess or onFailure is posted for each request, because every
 * path through onResponse either posts success or reaches the catch.
 */
package com.fennotix.iViewApp.http.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Requests to the site server. Answers come back on the main thread, since their callers touch
 * views and the meeting SDK.
 */
public class TBHttp {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Posts the body to the url; head, when given, goes in the Authorization header.
     */
    public static void HttpRequestPostForHead(Context context, String url, String head, RequestBody body, final TBHttpJsonResponse response) {
        Request.Builder builder = new Request.Builder().url(url).post(body);
        if (!TextUtils.isEmpty(head)) {
            // A null or empty head sends no Authorization header.
            builder.header("Authorization", head);
        }
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Covers connection failures, timeouts and cancelled calls.
                MAIN.post(() -> response.onFailure(call, e));
            }

            @Override
            public void onResponse(Call call, Response res) {
                try {
                    // The body is read before the status is checked, so an error response is fully
                    // consumed too.
                    String text = res.body().string();
                    if (!res.isSuccessful()) {
                        throw new IOException("HTTP " + res.code());
                    }
                    JSONObject json = JSON.parseObject(text);
                    // A null parse result becomes a failure instead of a success with no data.
                    if (json == null) {
                        throw new IOException("Empty response");
                    }
                    MAIN.post(() -> response.onSuccess(call, json));
                } catch (Exception e) {
                    MAIN.post(() -> response.onFailure(call, e));
                } finally {
                    // Closing in finally releases the response on every path.
                    res.close();
                }
            }
        });
    }
}
