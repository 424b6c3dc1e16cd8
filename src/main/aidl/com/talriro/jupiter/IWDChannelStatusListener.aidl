package com.talriro.jupiter;

/** Push from the IM service to the client process. */
interface IWDChannelStatusListener {
    void onChannelStatus(int channelStatus, long lastLoginedTs);
}
