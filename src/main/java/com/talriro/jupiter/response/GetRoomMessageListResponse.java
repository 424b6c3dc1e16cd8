/*
 * Holds the WDRoomMessage entries of one response as a single list field.
 */
package com.talriro.jupiter.response;

import com.talriro.jupiter.response.live.WDRoomMessage;

import java.util.List;

/**
 * 聊天室消息集合
 */
public class GetRoomMessageListResponse {

    public List<WDRoomMessage> list;
}
