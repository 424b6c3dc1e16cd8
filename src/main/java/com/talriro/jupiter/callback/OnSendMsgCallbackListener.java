package com.talriro.jupiter.callback;

import com.talriro.jupiter.client.WDMessage;

/**
 * Progress of one chat message send, on the binder thread.
 */
public interface OnSendMsgCallbackListener {
    void onSendSuccess(WDMessage message);

    void onSendFailed(WDMessage message, int errCode, String errDes);

    void onMessageCreated(WDMessage message);

    /**
     * status is a MsgSendingStatus value, 1 to 3.
     */
    void onSendStatusUpdate(int status, int progress);
}
