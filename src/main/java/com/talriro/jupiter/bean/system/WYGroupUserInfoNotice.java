/*
 * Holds a group id, hisId and a list of GroupMemberSyncVO entries, and is delivered to
 * OnGroupUserInfoChangeListener.
 */
package com.talriro.jupiter.bean.system;

import com.talriro.jupiter.client.GroupMemberSyncVO;

import java.util.List;

public class WYGroupUserInfoNotice {
    public long gid;

    public long hisId;

    public List<GroupMemberSyncVO> memberInfoList;
}
