package com.talriro.jupiter;

/** Push from the IM service to the client process. */
interface IWDSystemMessageListener {
    void onSystemMessageReceived(String msg);
}
