package com.talriro.jupiter.callback;

/**
 * Binding state of the IM service.
 */
public interface OnAIDLBindStatusListener {
    void onServiceConnected();

    /**
     * After this, manager calls have no binder to go through until onServiceConnected.
     */
    void onServiceDisconnected();
}
