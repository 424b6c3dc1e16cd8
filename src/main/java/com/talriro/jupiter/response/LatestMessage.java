/*
 * Holds the newest message of one conversation, filled from a JSONObject by parserByJson.
 * parserByJson writes the scalar fields in place and returns this, so the call can be chained
 * after the constructor.
 */
package com.talriro.jupiter.response;

import com.talriro.jupiter.client.GroupMemberSyncVO;
import com.talriro.jupiter.client.SenderUserInfoVO;

import org.json.JSONObject;

/**
 * 最新消息
 */
public class LatestMessage {


    /**
     * 最新消息内容
     */
    public String content;

    /**
     * 会话类型：1C2C，2群聊，3系统消息，4系统消息抄送
     */
    public int chatType;

    /**
     * chatId 群聊为gourpId，C2C为userId
     */
    public long chatId;

    /**
     * contentType 消息类型：101 文本，102图片，103位置，104语音，105文件，106视频，107卡片，108订单
     */
    public int contentType;

    /**
     * isAtMe 是否@我：1是
     */
    public int isAtMe;

    /**
     * 是否置顶：0没有，1置顶
     */
    public boolean isTop;

    /**
     * 置顶时间
     */
    public long topTime;

    /**
     * 未读消息数量
     */
    public int unreadNum;

    /**
     * 消息时间
     */
    public long ts;

    /**
     * 状态 0 成功，1 失败，2 正在发送
     */
    public int state;

    /**
     * 如果为视频消息，附带视频的屏显用户，如果 img 为空则使用IM 缺省图
     */
    public String attachment;

    /**
     * 消息发送用户信息，只有群聊存在
     */
    public GroupMemberSyncVO senderMemberProfile;
    /**
     * 针对单聊，返回备注和图像
     */
    public SenderUserInfoVO senderUserProfile;

    public LatestMessage() {
    }

    /**
     * Uses opt getters, so a missing key, or one that cannot be coerced, gives 0, false or an
     * empty string instead of throwing. For example, {"chatType":2} yields chatType 2, chatId 0
     * and content "". senderMemberProfile and senderUserProfile are not read here and keep their
     * earlier values.
     */
    public LatestMessage parserByJson(JSONObject contentJson) {
        this.content = contentJson.optString("content");
        this.chatType = contentJson.optInt("chatType");
        this.chatId = contentJson.optLong("chatId");
        this.contentType = contentJson.optInt("contentType");
        this.isAtMe = contentJson.optInt("isAtMe");
        this.isTop = contentJson.optBoolean("isTop");
        this.unreadNum = contentJson.optInt("unreadNum");
        this.ts = contentJson.optLong("ts");
        this.topTime = contentJson.optLong("topTime");
        this.attachment = contentJson.optString("attachment");
        this.state = contentJson.optInt("state");
        return this;
    }


}
