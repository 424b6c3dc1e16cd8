package com.talriro.jupiter.response;

import com.talriro.jupiter.client.WDMessage;

import java.util.List;

/**
 * A page of chat messages.
 */
public class GetMessageListResponse extends OperateResultResponse {
    /**
     * Stays null unless set, and ListUtils.isEmpty treats null and empty alike.
     */
    public List<WDMessage> list;
}
