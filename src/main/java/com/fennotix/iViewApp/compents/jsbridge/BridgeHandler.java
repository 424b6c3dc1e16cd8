package com.fennotix.iViewApp.compents.jsbridge;

/**
 * A Java handler the page calls by name; it answers through the function when the page waits.
 */
public interface BridgeHandler {
    /**
     * function sends data back only when the page's message carried a callbackId.
     */
    void handler(String data, CallBackFunction function);
}
