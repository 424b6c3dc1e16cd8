/*
 * Reads and writes the private recipient's id, name and type as JSON.
 */
package tb.mtguiengine.mtgui.view.chat.jupiter.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The attachment of a private group chat message: whom it is meant for.
 */
public class ChatAttachment {
    public int priviteId;
    public String priviteName;
    public String type;

    public ChatAttachment parserByJson(JSONObject json) {
        // optInt gives 0 for a missing or non-numeric priviteId.
        priviteId = json.optInt("priviteId");
        priviteName = json.optString("priviteName");
        type = json.optString("type");
        return this;
    }

    public String getJsonString() {
        try {
            // A null name or type is left out of the output, because JSONObject.put with a null
            // value removes the key.
            return new JSONObject().put("priviteId", priviteId).put("priviteName", priviteName).put("type", type).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
