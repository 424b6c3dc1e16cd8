package com.talriro.jupiter.response.live;

import com.talriro.jupiter.response.OperateResultResponse;

/**
 * Answer of sendRoomMessage.
 */
public class RoomSendMessageResponse extends OperateResultResponse {
}
