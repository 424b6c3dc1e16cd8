/*
 * One group member reduced to its user ID, as listed by GroupMemberListResponse.
 */
package com.talriro.jupiter.response;

public class JGroupMember {

    public long uid;
}
