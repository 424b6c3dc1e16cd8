/*
 * Holds a friend's user ID and message receive state; Gson maps the state from
 * message_receive_state.
 */
package com.talriro.jupiter.response;

import com.google.gson.annotations.SerializedName;

public class FriendInfo {

    public long userId;

    @SerializedName("message_receive_state")
    public int msgReceiveState;
}
