package com.talriro.jupiter.callback;

/**
 * Link state from the native IM core, a ChannelStatus value.
 */
public interface OnChannelStatusChangeListener {
    /**
     * channelStatus is the raw int; OnIMChannelStatusListener gets it as the ChannelStatus enum.
     */
    void onChannelStatus(int channelStatus, long lastLoginedTs);
}
