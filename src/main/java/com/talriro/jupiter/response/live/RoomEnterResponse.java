/*
 * Carries the result code and message of entering a room as plain public fields.
 */
package com.talriro.jupiter.response.live;

public class RoomEnterResponse {
	public boolean f;
	public String code;
	public String msg;
}
