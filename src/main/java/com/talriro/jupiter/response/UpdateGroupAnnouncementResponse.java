/*
 * Holds the server reply to a group announcement update, echoing the new content and the group ID.
 */
package com.talriro.jupiter.response;

public class UpdateGroupAnnouncementResponse {

    public String msg;

    public String code;

    /**
     * true为正确
     */
    public boolean f;

    public long gid;

    public String announceContent;

    /**
     * 最后一次群公告修改时间
     */
    public long ts;
}
