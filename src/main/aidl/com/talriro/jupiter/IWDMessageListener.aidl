package com.talriro.jupiter;

/** Push from the IM service to the client process. */
interface IWDMessageListener {
    void onMessageReceived(String msg);
}
