/*
 * Holds one room member, filled by parse from an org.json object.
 */
package com.talriro.jupiter.response.live;

import org.json.JSONObject;

public class RoomMember {
	public int affiliation;
	public long gid;
	public int isDeleted;
	public long joinTs;
	public long mucGroupId;
	public int receState;
	public long silenceUntil;
	public int sort;
	public long uid;
	public String userNickName;

	/**
	 * Uses the opt readers, so a missing or non-numeric key leaves 0 and a missing nickname leaves
	 * an empty string instead of throwing; returns this so new RoomMember().parse(obj) can be
	 * chained.
	 */
	public RoomMember parse(JSONObject obj) {
		affiliation = obj.optInt("affiliation");
		gid = obj.optLong("gid");
		isDeleted = obj.optInt("isDeleted");
		receState = obj.optInt("receState");
		sort = obj.optInt("sort");
		uid = obj.optLong("uid");
		joinTs = obj.optLong("joinTs");
		mucGroupId = obj.optLong("mucGroupId");
		silenceUntil = obj.optLong("silenceUntil");
		userNickName= obj.optString("userNickName");
		return this;
	}
}
