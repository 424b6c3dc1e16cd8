/*
 * Holds the result of creating a room as public fields: group id, creator, group name and type,
 * member limit, and the members as GroupMemberSyncVO entries.
 */
package com.talriro.jupiter.response.live;

import com.talriro.jupiter.client.GroupMemberSyncVO;

import java.util.List;

public class RoomCreatResponse {
	public boolean f;
	public String bizType;
	public String code;
	public long gid;
	public long creator;
	public String msg;
	public String mucGroupName;
	public int mucType;
	public int memberLimit;
	public List<GroupMemberSyncVO> members;
}
