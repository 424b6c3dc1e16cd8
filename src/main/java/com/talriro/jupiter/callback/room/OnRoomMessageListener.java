/*
 * Receives room messages as one raw string. This is the listener type that
 * WDNativeManager.registerRoomMessageListener accepts.
 */
package com.talriro.jupiter.callback.room;

/**
 * 功能 接收IM房间内消息监听
 */

public interface OnRoomMessageListener {

    void onRoomMsgReceived(String json);
}
