package com.talriro.jupiter.callback;

import com.talriro.jupiter.client.WDSystemMessage;

/**
 * Every system push (friends, groups), on the main thread.
 */
public interface OnIMSystemMessageListener {
    /**
     * One listener for every kind; tell them apart from the message itself.
     */
    void onSystemMessageReceived(WDSystemMessage systemMessage);
}
