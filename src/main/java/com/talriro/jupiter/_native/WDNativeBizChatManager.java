/*
 * Declares static JNI entry points into the native IM core for business chat: two sends that take
 * a data string, plus do-not-disturb and online-notice settings keyed by gaoCode. Each call
 * reports through its ICallBack rather than a return value.
 */
package com.talriro.jupiter._native;

import com.talriro.jupiter.ICallBack;

/**
 * Business chat messages and settings of the native IM core.
 */
public class WDNativeBizChatManager extends INativeManager {

    public static native void sendBizChatMsg(String data, ICallBack callBack);

    public static native void sendBizCustomChatMsg(String data, ICallBack callBack);

    public static native void setNotDisturbMode(boolean isOpen, String gaoCode, String markName, ICallBack callBack);

    public static native void getNotDisturbMode(String gaoCode, String markName, ICallBack callBack);

    public static native void subscribeOnlineNotice(String gaoCode, ICallBack callBack);

    public static native void unSubscribeOnlineNotice(String gaoCode, ICallBack callBack);
}
