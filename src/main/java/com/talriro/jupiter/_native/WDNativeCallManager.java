/*
 * Declares static JNI entry points into the native IM core for calls. No Java state is kept, so
 * each method passes its argument to native code and its ICallBack carries the outcome.
 */
package com.talriro.jupiter._native;

import com.talriro.jupiter.ICallBack;

/**
 * Audio and video calls of the native IM core; each takes the call's JSON and answers once.
 */
public class WDNativeCallManager extends INativeManager {

    public static native void createCall(String data, ICallBack callBack);

    public static native void createGroupCall(String data, ICallBack callBack);

    public static native void rejectCall(String data, ICallBack callBack);

    public static native void acceptCall(String data, ICallBack callBack);

    public static native void endCall(String data, ICallBack callBack);

    public static native void videoMemberStatusNotice(String data, ICallBack callBack);

    public static native void joinCall(String data, ICallBack callBack);

    /**
     * The other methods take a data string, but joining by room takes only the numeric room id.
     */
    public static native void joinCallByRoomId(long roomId, ICallBack callBack);

    public static native void getCallInfo(String data, ICallBack callBack);

    public static native void videoNetStatusNotice(String data, ICallBack callBack);

    public static native void audioVideoTransform(String data, ICallBack callBack);
}
