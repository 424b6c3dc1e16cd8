package com.talriro.jupiter.client;

import org.json.JSONObject;

/**
 * A custom (business-defined) chat push.
 */
public class WDCustomMessage {
    public String sid;
    public String rid;
    public int type;
    public String content;
    public String data;
    public long ts;

    /**
     * A null json gives an empty message, not null; missing keys become "" and 0 through the opt
     * calls.
     */
    public static WDCustomMessage parserByJsonObj(JSONObject json) {
        WDCustomMessage message = new WDCustomMessage();
        if (json != null) {
            message.sid = json.optString("sid");
            message.rid = json.optString("rid");
            message.type = json.optInt("type");
            message.content = json.optString("content");
            message.data = json.optString("data");
            message.ts = json.optLong("ts");
        }
        return message;
    }
}
