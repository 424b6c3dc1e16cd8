package com.talriro.jupiter.bean.system;

/**
 * 好友申请状态 广播
 */
public class WYFriendApplyNotice {

    /*好友申请ID*/
    public int friendApplyId;

    /*请求的UID*/
    public long suid;

    /*回复方的UID*/
    public long ruid;

    /*请求的验证信息*/
    public String applyDesc;

    /*状态*/
    public int applyStatus;

    /*信息发送日期*/
    public long applyDate;

    /*来源*/
    public int source;

    /**
     * Delete flag, stored as an int.
     */
    public int isDeleted;

    /*用户头像地址*/
    public String imgUrl;
}
