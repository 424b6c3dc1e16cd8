/*
 * Plain holder of a business message that callers fill through setters and then pass on as text.
 * It has no getters, so the Gson serialization in toString is the only way its fields are read.
 */
package com.talriro.jupiter.client;

import com.google.gson.Gson;

/**
 * A family-doctor business message; toString is the JSON sent to the IM core.
 */
public class WDBizMessage {
    private int type;
    private String content;
    private String sid;
    private String rid;
    private String bizId;
    private String bizCode;
    private String data;
    private long ts;

    public void setType(int type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    @Override
    public String toString() {
        // With Gson's default settings, null fields are left out of the JSON, while unset numbers
        // such as ts still appear as 0.
        return new Gson().toJson(this);
    }
}
