/*
 * Copies the four string fields of the question that an answer refers to, from JSON into the
 * fields and back to JSON.
 */
package tb.mtguiengine.mtgui.view.chat.jupiter.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The attachment of an answer in the Q&A room: the question it answers.
 */
public class AskAttachment {
    public String sendUser;
    public String id;
    public String content;
    public String type;

    public AskAttachment parserByJson(JSONObject json) {
        // optString returns an empty string for a missing key, so a partial attachment parses
        // without an exception.
        sendUser = json.optString("sendUser");
        id = json.optString("id");
        content = json.optString("content");
        type = json.optString("type");
        return this;
    }

    public String getJsonString() {
        try {
            // A null field is left out of the output, because JSONObject.put with a null value
            // removes the key.
            return new JSONObject().put("sendUser", sendUser).put("id", id).put("content", content).put("type", type).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
