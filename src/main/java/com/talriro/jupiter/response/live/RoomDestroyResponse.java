/*
 * Carries the result code and message of destroying a room as plain public fields.
 */
package com.talriro.jupiter.response.live;

public class RoomDestroyResponse {
	public boolean f;
	public String code;
	public String msg;
}
