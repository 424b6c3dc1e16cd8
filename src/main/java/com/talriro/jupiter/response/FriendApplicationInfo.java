/*
 * Holds one friend request between a sender and a receiver; applyStatus starts at -1, so a record
 * whose data lacks that field reads as unhandled.
 */
package com.talriro.jupiter.response;

public class FriendApplicationInfo {

    /**
     * 请求者uid
     **/
    public long suid;
    /**
     * 接受者uid
     **/
    public long ruid;
    /**
     * 申请加好友的时间
     **/
    public long applyDate;
    /**
     * 申请加好友的备注
     **/
    public String applyDesc;
    /**
     * 当前所有申请记录状态 0 未通过，1 通过，默认为-1，未处理
     */
    public int applyStatus = -1;
    public int source;
}
