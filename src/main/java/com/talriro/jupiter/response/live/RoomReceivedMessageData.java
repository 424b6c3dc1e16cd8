/*
 * Parses a pulled batch of room messages: the header fields, plus each entry of the list array,
 * which WDRoomMessage.parrse turns into a message.
 */
package com.talriro.jupiter.response.live;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomReceivedMessageData {
	public int code;
	public boolean f;
	public long gid;
	/**
	 * Starts empty and parse only appends, so an absent list gives an empty list, and parsing
	 * twice into one instance accumulates entries.
	 */
	public List<WDRoomMessage> list = new ArrayList<WDRoomMessage>();
	public String msg;

	/***
	 * 解析拉取的消息 data 及其消息列表
	 *
	 */
	public RoomReceivedMessageData parse(JSONObject json) {
		try {
			code = json.optInt("code");
			f = json.optBoolean("f");
			gid = json.optLong("gid");
			// isNull is true for both a missing key and JSON null, so neither case reaches
			// getJSONArray.
			if (!json.isNull("list")) {
				JSONArray array = json.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					JSONObject j = (JSONObject) array.get(i);
					WDRoomMessage item = new WDRoomMessage().parrse(j);
					list.add(item);
				}
			}
			// Read after the loop, so a JSONException inside the list leaves msg null.
			msg = json.optString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
}
