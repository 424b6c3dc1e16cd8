package com.talriro.jupiter;

/** Push from the IM service to the client process. */
interface IWDRoomMessageListener {
    void onRoomMsgReceived(String msg);
}
