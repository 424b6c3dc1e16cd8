package com.talriro.jupiter.callback;

/**
 * Chat push from the native IM core.
 */
public interface OnChatMsgListener {
    /**
     * msg is the raw push text; OnIMMessageListener receives it parsed by kind.
     */
    void onMessageReceived(String msg);
}
