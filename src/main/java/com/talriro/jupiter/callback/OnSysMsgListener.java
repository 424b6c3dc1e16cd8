package com.talriro.jupiter.callback;

/**
 * System push from the native IM core.
 */
public interface OnSysMsgListener {
    /**
     * msg is the raw push text; OnIMSystemMessageListener gets it as WDSystemMessage.
     */
    void onSystemMessageReceived(String msg);
}
