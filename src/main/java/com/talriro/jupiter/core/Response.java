/*
 * Holds one message as an id, a type and a data string. It is filled from JSON either by
 * Builder.build into a new instance or by parse into the current one.
 */
package com.talriro.jupiter.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Msg模型
 */
public class Response {
    private String data;
    private int msgType;
    private int msgId;

    public Response() {
    }

    public Response(int msgId, int msgType, String data) {
        this.data = data;
        this.msgType = msgType;
        this.msgId = msgId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public static class Builder {

        private String json;

        public Builder(String json) {
            this.json = json;

        }

        /**
         * Reads data, msgId and msgType in that order. On a JSON error the error is printed and
         * the partly filled object is still returned, so JSON with data but no msgId yields that
         * data with id and type 0.
         */
        public Response build() {
            JSONObject object;
            Response response = new Response();
            try {
                object = new JSONObject(json);
                response.setData(object.getString("data"));
                response.setMsgId(object.getInt("msgId"));
                response.setMsgType(object.getInt("msgType"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return response;
        }
    }

    /**
     * Overwrites this instance's fields from JSON and returns this for chaining. On a JSON error,
     * fields read before the failing key keep their new values and the rest keep their old ones.
     */
    public Response parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            this.data = object.getString("data");
            this.msgId = object.getInt("msgId");
            this.msgType = object.getInt("msgType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }
}
