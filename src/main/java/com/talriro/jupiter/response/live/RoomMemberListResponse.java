/*
 * Holds a room member list for one group id, with a result code and the members as
 * GroupMemberSyncVO entries.
 */
package com.talriro.jupiter.response.live;

import com.talriro.jupiter.client.GroupMemberSyncVO;

import java.util.List;

public class RoomMemberListResponse {
	public boolean f;
	public long gid;
	public String code;
	public List<GroupMemberSyncVO> list;
}
