/*
 * Holds the fields of one diagnosis upload, fixed at construction, and turns them into a JSON
 * object string with body(). The keys are the ones used by the user-log upload.
 */
package com.talriro.jupiter.netdiagnose;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of one network diagnosis upload to the report server, keyed as the user-log upload.
 */
class UploadNetDiagnoseFileRequest {
    private final String userId;
    private final String appId;
    private final int type;
    private final String time;
    private final String name;
    private final String content;

    UploadNetDiagnoseFileRequest(String userId, String appId, int type, String time, String name, String content) {
        this.userId = userId;
        this.appId = appId;
        this.type = type;
        this.time = time;
        this.name = name;
        this.content = content;
    }

    String body() throws JSONException {
        JSONObject json = new JSONObject();
        // userId is sent under the key userKey, and time is sent under logTime.
        json.put("userKey", userId);
        json.put("appId", appId);
        json.put("type", type);
        json.put("logTime", time);
        json.put("name", name);
        json.put("content", content);
        // A null string field is left out of the JSON, since JSONObject.put with a null value
        // removes the key.
        return json.toString();
    }
}
