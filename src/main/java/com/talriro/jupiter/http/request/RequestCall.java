/*
 * Wraps one built OkHttp request and runs it on the shared client, either blocking and returning
 * the raw Response or enqueued with a StringCallback. In the async path the whole body is read as
 * text before the status is checked, so an error status reaches onError with the body in its
 * message.
 */
package com.talriro.jupiter.http.request;

import com.talriro.jupiter.http.OkHttpUtil;
import com.talriro.jupiter.http.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One built request, run now or in the background.
 */
public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public Response execute() throws IOException {
        // Blocks the calling thread, and the caller must close the returned Response.
        return OkHttpUtil.getInstance().getOkHttpClient().newCall(request).execute();
    }

    public void execute(final StringCallback callback) {
        OkHttpUtil.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures and cancellation go straight to onError, and every callback
                // from this class passes id 0.
                callback.onError(call, e, 0);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // string() reads the whole body and can throw IOException, which the catch
                    // below sends to onError.
                    String body = response.body().string();
                    if (response.isSuccessful()) {
                        callback.onResponse(body, 0);
                    } else {
                        // For example, a 404 with body "no" gives the message "HTTP 404: no".
                        callback.onError(call, new IOException("HTTP " + response.code() + ": " + body), 0);
                    }
                } catch (IOException e) {
                    callback.onError(call, e, 0);
                } finally {
                    // Closing in finally frees the connection whether the body was read or reading
                    // it failed.
                    response.close();
                }
            }
        });
    }
}
