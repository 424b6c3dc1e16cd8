/*
 * Represents one room message. parrse fills it from an entry of a pulled message list, and
 * WDRoomMessageBuilder creates one from values the caller supplies. toString reduces it to a JSON
 * object holding only gid, type, content, attachment and priority. Priority is kept as the enum's
 * int value rather than the enum itself.
 */
package com.talriro.jupiter.response.live;

import android.text.TextUtils;

import com.talriro.jupiter.client.GroupMemberSyncVO;
import com.talriro.jupiter.client.SenderUserInfoVO;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WDRoomMessage implements Serializable {
    private static final long serialVersionUID = 8662684974845688027L;

    /**
     * The builder stores getValue() and not the constant, so a parsed message and a built one hold
     * priority in the same int form.
     */
    public enum WDRoomMessagePriority {
        Low(0), Normal(1), High(2);

        private final int value;

        WDRoomMessagePriority(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 消息id
     */
    public long id;

    /**
     * 群id
     */
    public long gid;

    /**
     * 消息类型
     *
     * type
     */
    public int type;

    /**
     * 消息内容
     *
     * content
     */
    public String content;

    /**
     * 消息附加字段
     *
     * attachment
     */
    public String attachment;

    /***
     * 消息优先级 0:低级，1:普通消息，2:高级
     */
    public int priority;

    public int affiliation;

    public long ts;

    /**
     * Both profiles stay null unless the parsed entry holds a non-null object under their key.
     * Java serialization of a message also writes them, so their classes have to be Serializable.
     */
    public GroupMemberSyncVO senderMemberProfile;

    public SenderUserInfoVO senderUserProfile;

    /**
     * 解析消息列表中的单条消息
     */
    public WDRoomMessage parrse(JSONObject json) {
        // The scalar fields use opt readers and default to 0 or an empty string. They are read
        // before the profiles, so if a profile is not a JSON object, getJSONObject throws and the
        // scalars are still set. That profile, and any after it, stay null.
        try {
            id = json.optLong("id");
            gid = json.optLong("gid");
            type = json.optInt("type");
            content = json.optString("content");
            attachment = json.optString("attachment");
            priority = json.optInt("priority");
            affiliation = json.optInt("affiliation");
            ts = json.optLong("ts");
            if (!json.isNull("senderMemberProfile")) {
                senderMemberProfile = new GroupMemberSyncVO()
                        .parse(json.getJSONObject("senderMemberProfile"));
            }
            if (!json.isNull("senderUserProfile")) {
                senderUserProfile = new SenderUserInfoVO()
                        .parse(json.getJSONObject("senderUserProfile"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public String toString() {
        // id, affiliation, ts and the profiles are left out. Android's org.json put removes a key
        // whose value is null, so a null attachment yields no attachment key at all.
        JSONObject json = new JSONObject();
        try {
            json.put("gid", gid);
            json.put("type", type);
            json.put("content", content);
            json.put("attachment", attachment);
            json.put("priority", priority);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static final class WDRoomMessageBuilder {
        public static WDRoomMessage build(long gid, int type, String content,
                                                    String attachment, WDRoomMessagePriority priority) {
            // TextUtils.isEmpty covers both null and "", so the builder returns null rather than a
            // message with no content; callers must check the result.
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            WDRoomMessage msg = new WDRoomMessage();
            msg.gid = gid;
            msg.type = type;
            msg.content = content;
            msg.attachment = attachment;
            // priority must be non-null because getValue is called on it; for example, High gives
            // 2.
            msg.priority = priority.getValue();
            return msg;

        }
    }

}
