/*
 * Carries the result code and message of exiting a room as plain public fields.
 */
package com.talriro.jupiter.response.live;

public class RoomExitResponse {
	public boolean f;
	public String code;
	public String msg;
}
