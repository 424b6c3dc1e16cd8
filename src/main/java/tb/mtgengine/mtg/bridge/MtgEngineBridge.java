/*
 * Declares the engine's native entry points: create and destroy with an Android Context and app
 * id, handlers, options and log level, meeting lifecycle, local and remote audio and video,
 * preview, render and canvas handles, camera switching, tracing and message sending. Its static
 * block loads the native libraries when the class is initialized, so any native call here runs
 * only after those loads succeed.
 */
package tb.mtgengine.mtg.bridge;

import android.content.Context;
import android.view.SurfaceView;

import tb.mtgengine.mtg.core.IMtgEngineEvHandlerJNI;
import tb.mtgengine.mtg.core.IMtgEngineMediaStatsObserverJNI;

public class MtgEngineBridge {

    static {
        // Libraries load in this order; the shared C++ runtime comes first so libraries linked
        // against it can find it. If a load throws, class initialization fails and later uses of
        // the class throw NoClassDefFoundError.
        System.loadLibrary("c++_shared");
        System.loadLibrary("network-lib");
        System.loadLibrary("rtcengine");
        System.loadLibrary("sdemp-lib");
        System.loadLibrary("selmelix-lib");
        System.loadLibrary("mtgengine-lib");
    }

    public native String getVersion();

    public native int create(Context context, String appid);

    public native int destroy();

    public native void setEngineHandler(IMtgEngineEvHandlerJNI eventHandler);

    public native int setStatsObserver(IMtgEngineMediaStatsObserverJNI observer);

    /**
     * options is typed Object, so the compiler checks nothing; the type each key needs is fixed in
     * native code.
     */
    public native int setOption(int key, Object options);

    public native int setLogLevel(int loglevel);

    /**
     * 创建会议
     */
    public native int createMeeting(String user, String pwd, String name, String passportId);

    /**
     * 加入会议
     *
     * @param userId      注册id
     * @param token       token，用于进入会议校验
     * @param displayName 显示名称
     */
    public native int joinMeeting(String uuid, long timeStamp, int role, String userId, String token, String displayName);

    public native int leaveMeeting();

    public native int rejoinMeeting();

    public native int closeMeeting();

    public native int openAudio();

    public native int closeAudio();

    public native int closeVideo(String peerId, int pos);

    public native int closeRemoteAudio(int uid, boolean fecc);

    public native int closeRemoteVideo(int uid, String peerId);

    public native int openVideo(int pos, String peerId);

    public native int openRemoteAudio(int uid, boolean fecc);

    public native int openRemoteVideo(int uid, String peerId, int pos);

    public native int subscribeAudio(int uid);

    public native int unsubscribeAudio(int uid);

    public native int subscribeVideo(int uid, int pos, String peerId);

    public native int unsubscribeVideo(int uid, String peerId);

    public native int startPreview(int pos);

    public native int stopPreview();

    public native int addOrUpdateVideoCanvas(long view, int uid, int renderMode, String peerId, String type);

    public native int addOrUpdatePreviewCanvas(long view, int renderMode, String type);

    public native int removeVideoCanvas(long view);

    public native int removePreviewCanvas(long view);

    /**
     * Returns a native handle for the SurfaceView as a long, which destroyRender takes back; Java
     * cannot check such a value, so a stale or invented one reaches native code unchecked.
     */
    public native long createRender(SurfaceView renderObj);

    public native int destroyRender(long surfaceRender);

    public native int videodevicesCount();

    public native boolean switchVideoDevice();

    public native boolean isFrontDevice();

    /**
     * Being static, trace needs no instance, yet calling it still initializes the class and so
     * runs the library loads first.
     */
    public static native void trace(int level, String message, boolean endline);

    public native int sendChat(int targetId, String protocolname, String message);

    public native int sendMessage(int targetId, byte[] data, int channelType);

    public native int sendStringMessage(int targetId, String message);

}
