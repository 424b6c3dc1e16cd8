/*
 * Declares static JNI entry points into the native IM core for rooms. Every call answers through
 * its ICallBack. All calls except creation, sending and history address the room by an int id.
 */
package com.talriro.jupiter._native;

import com.talriro.jupiter.ICallBack;

/**
 * Live rooms of the native IM core.
 */
public class WDNativeRoomManger extends INativeManager {

    public static native void createRoom(String data, ICallBack callBack);

    public static native void destroyRoom(int roomId, ICallBack callBack);

    public static native void enterRoom(int roomId, ICallBack callBack);

    public static native void exitRoom(int roomId, ICallBack callBack);

    public static native void getRoomMemberList(int roomId, ICallBack callBack);

    public static native void sendRoomMessage(String data, ICallBack callBack);

    // 第一个参数是房间id
    public static native void getRoomMsgListAsync(long roomId, long minMsgId, int limit, ICallBack callBack);
}
