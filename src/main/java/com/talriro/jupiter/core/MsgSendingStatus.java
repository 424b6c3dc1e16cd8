/*
 * Maps each send state to the int that the callback carries; no state for a created message is
 * defined here.
 */
package com.talriro.jupiter.core;

/**
 * Send state reported through IMessageSendCallBack.onSendStatusUpdate.
 */
public enum MsgSendingStatus {
    SENDING(1), SEND_SUCCESS(2), SEND_FAILED(3);

    private final int value;

    MsgSendingStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
