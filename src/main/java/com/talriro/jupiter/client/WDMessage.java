/*
 * Chat message model passed between the app and the IM service. MessageBuilder fills a new
 * outgoing message, toString writes it as JSON for the service, and replies coming back are read
 * into it again by Gson, which fills the private fields directly. gid and senderUserProfile have
 * getters only, so they get their values from the builder or from parsing.
 */
package com.talriro.jupiter.client;

import com.google.gson.Gson;

import java.util.List;

/**
 * A chat message; Gson reads and writes it, so the field names are the IM core's JSON keys.
 */
public class WDMessage {
    private int msgId;
    private String sid;
    private long gid;
    private String rid;
    private List<Long> receiverIds;
    private int type;
    private String content;
    private String attachment;
    private long ts;
    private int status;
    private int chatType;
    private int groupMsgType;
    private boolean isExposure;
    private String localText;
    private SenderUserInfoVO senderUserProfile;

    /**
     * Stored as its int value in status; the builder starts every new message at CREATE, 0.
     */
    public enum MsgStatus {
        CREATE(0), SENDING(1), SEND_SUCCESS(2), SEND_FAILED(3);

        private final int value;

        MsgStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static class MessageBuilder {

        /**
         * A new message to one user (chatType 1, sessionId is the user) or to a group (chatType 2,
         * sessionId is the group); the exposure content goes along as the attachment.
         */
        public static WDMessage build(int type, String content, List<Long> receiverIds, int groupMsgType,
                                      boolean isExposure, int chatType, long sessionId, String exposureContent) {
            WDMessage message = new WDMessage();
            message.type = type;
            message.content = content;
            message.receiverIds = receiverIds;
            message.groupMsgType = groupMsgType;
            message.isExposure = isExposure;
            message.chatType = chatType;
            // A group message (chatType 2) carries the session id in gid, and any other chat type
            // stores it as text in rid. For example, sessionId 1001 becomes rid "1001", and gid
            // stays 0.
            if (chatType == 2) {
                message.gid = sessionId;
            } else {
                message.rid = String.valueOf(sessionId);
            }
            // A null exposure content becomes an empty attachment, so the JSON always holds an
            // attachment string.
            message.attachment = exposureContent == null ? "" : exposureContent;
            // The send time is stamped at build time, from the device clock in milliseconds.
            message.ts = System.currentTimeMillis();
            message.status = MsgStatus.CREATE.getValue();
            return message;
        }
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public long getGid() {
        return gid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getLocalText() {
        return localText;
    }

    public void setLocalText(String localText) {
        this.localText = localText;
    }

    public SenderUserInfoVO getSenderUserProfile() {
        return senderUserProfile;
    }

    /**
     * The message as JSON, as the IM core stores it.
     */
    @Override
    public String toString() {
        // Builds a new Gson on each call; with default settings, null fields such as an unset
        // localText are left out.
        return new Gson().toJson(this);
    }
}
