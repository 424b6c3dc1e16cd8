/*
 * Holds the members of one response as JGroupMember entries, each carrying only a uid.
 */
package com.talriro.jupiter.response;

import java.util.List;

public class GroupMemberListResponse {
    public List<JGroupMember> list;
}
