package com.fennotix.iViewApp.http.net;

import com.alibaba.fastjson.JSONObject;

import okhttp3.Call;

/**
 * The answer to a request, as JSON, on the main thread.
 */
public interface TBHttpJsonResponse {
    /**
     * Called only for 2xx answers whose body parses to a JSON object.
     */
    void onSuccess(Call call, JSONObject jsonObject);

    void onFailure(Call call, Exception e);
}
