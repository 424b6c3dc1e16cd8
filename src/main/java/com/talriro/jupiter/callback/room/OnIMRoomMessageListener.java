/*
 * Abstract receiver of room messages, which arrive as a list of WDRoomMessage objects that have
 * already been built.
 */
package com.talriro.jupiter.callback.room;

import com.talriro.jupiter.response.live.WDRoomMessage;

import java.util.List;

/**
 * 功能 接收IM房间内消息监听
 */

public abstract class OnIMRoomMessageListener {

    public abstract void roomMsgReceived(List<WDRoomMessage> roomMessages);
}
