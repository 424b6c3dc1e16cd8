package com.talriro.jupiter.http.callback;

import okhttp3.Call;

/**
 * Answer of an asynchronous request as text, on OkHttp's thread; an HTTP error status counts as an error.
 */
public abstract class StringCallback {

    /**
     * RequestCall always passes id 0, and for an HTTP error status e carries the code and the
     * body.
     */
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
