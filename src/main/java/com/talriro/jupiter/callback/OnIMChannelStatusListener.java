package com.talriro.jupiter.callback;

import com.talriro.jupiter.constant.ChannelStatus;

/**
 * State of the long link to the IM server, on the main thread.
 */
public interface OnIMChannelStatusListener {
    /**
     * Same values as OnChannelStatusChangeListener, with the int turned into ChannelStatus.
     */
    void onChannelStatus(ChannelStatus channelStatus, long lastLoginedTs);
}
