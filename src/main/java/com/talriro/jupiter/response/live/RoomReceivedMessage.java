/*
 * Holds one received room message's id, type and raw data string, read from an org.json object.
 */
package com.talriro.jupiter.response.live;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomReceivedMessage {
	public long msgId;
	public int msgType;
	public String data;

	/***
	 * 解析单条消息
	 *
	 */
	public RoomReceivedMessage parse(JSONObject json) {
		// The get readers throw on a missing key, and the catch keeps whatever was read before it;
		// a body lacking msgType keeps msgId, leaves msgType 0 and data null.
		try {
			msgId = json.getLong("msgId");
			msgType = json.getInt("msgType");
			data = json.getString("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
}
