/*
 * Holds a member's user ID, nickname and affiliation, as used by JGroupNoticeSystemMsg.
 */
package com.talriro.jupiter.response;

public class GroupMemberProfile {
    public long userId;
    public String nickName;
    public int affiliation;
}
