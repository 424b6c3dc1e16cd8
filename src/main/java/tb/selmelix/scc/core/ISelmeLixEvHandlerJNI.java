package tb.selmelix.scc.core;

import tb.selmelix.scc.dataformat.SccVideoFormat;

/**
 * Callbacks the native engine makes; the JNI handler implements each and moves it to the main thread.
 */
public interface ISelmeLixEvHandlerJNI {
    /**
     * The native side finds these methods by name and signature, so renaming one or changing its
     * parameters breaks the callback.
     */
    void onJoinRoom(long l, int uid, int code);
    void onRoomReady();
    void onLeaveRoom(int code);
    void onUserJoin(int uid, String displayName, String userData);
    void onUserInfo(int uid, String displayName, String userData);
    void onUserLeave(int uid, int reason);
    void onUserAudioStart(int uid);
    void onUserAudioStop(int uid);
    void onUserVideoStart(int uid, String streamId);
    void onUserVideoStop(int uid, String streamId);
    void onFirstVideoFrame(String streamid, int width, int height, int elapsed);
    void onVideoSizeChanged(String streamid, int width, int height, int rotation);
    void onSnapshot(int uid, String streamId, byte[] data, int length, SccVideoFormat format);
    void onVideoDeviceStateChange(String deviceId, int deviceType, int deviceState);
    void onRecordVolumeIndication(int volume);
    void onPlaybackVolumeIndication(int volume);
    void onUserFirstVideoFrame(int uid, String streamId, int width, int height, int elapsed);
    void onUserVideoSizeChanged(int uid, String streamId, int width, int height, int rotation);
    void onUserAudioVolumeIndication(int uid, int volume);
    void onActiveSpeaker(int[] uids);
    void onNetworkQuality(int uplink, int downlink);
    void onMessage(int uid, byte[] data, int length);
    void onRoomFailover(int result);
    void onDisconnect(int reason);
    void onStartVideoError(String streamId, int error);
    void onStartAudioError(int error);
}
