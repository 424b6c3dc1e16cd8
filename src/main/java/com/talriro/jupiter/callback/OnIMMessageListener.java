/*
 * Implemented by the app. Each kind of push reaches its own method already in parsed form, except
 * offline messages, which arrive only as a type, a count and a list of sid values.
 */
package com.talriro.jupiter.callback;

import com.talriro.jupiter.client.WDCustomMessage;
import com.talriro.jupiter.client.WDMessage;
import com.talriro.jupiter.core.Response;

import java.util.List;

/**
 * Chat pushes, split by message kind, on the main thread.
 */
public interface OnIMMessageListener {
    void onChatMessageReceived(WDMessage wdMessage);

    void onChatOfflineMsgReceived(int msgType, int msgNum, List<Long> sid);

    void onCustomMsgReceived(List<WDCustomMessage> customMessages);

    void onBusinessMsgReceived(Response response);
}
