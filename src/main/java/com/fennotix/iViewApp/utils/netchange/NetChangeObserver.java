package com.fennotix.iViewApp.utils.netchange;

/**
 * Receiver for network connectivity changes.
 */
public interface NetChangeObserver {
    /** 网络连接 回调 */
    void onNetConnected(NetType type);

    /** 网络没有连接的回调 */
    void onNetDisConnect();
}
