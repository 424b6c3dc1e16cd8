package com.talriro.jupiter.response;

import com.google.gson.JsonObject;

public class GroupMemberInfo {
    /**
     * 群里的昵称
     */
    public String nickName;
    /**
     * 当前忽略此群消息截止时间
     */
    public long silenceUntil;
    /**
     * 群角色 2 群主 1 管理员 0 普通成员
     */
    public int affiliation;
    /**
     * 用户加入群组的时间戳，ms
     */
    public long joinTs;
    /**
     * 用户ID
     */
    public long uid;
    /**
     * 群ID
     */
    public long gid;
    /**
     * 消息接收转态 0 接收全部,1 屏蔽群消息，2 只接收@我们的消息
     */
    public int receState;
    /**
     * 自定义字段
     */
    public JsonObject customFields;
}
