package tb.selmelix.screenshare;

import tb.selmelix.scc.dataformat.SccVideoFormat;

/**
 * App-side event handler: every method is empty, so a subclass overrides only the events it needs.
 */
public abstract class ISelmeLixEvHandler {
    public void onJoinRoom(long l, int i, int i1) {
    }

    public void onRoomReady() {
    }

    public void onLeaveRoom(int i) {
    }

    public void onUserJoin(int i, String s, String s1) {
    }

    public void onUserInfo(int i, String s, String s1) {
    }

    public void onUserLeave(int i, int i1) {
    }

    public void onUserAudioStart(int i) {
    }

    public void onUserAudioStop(int i) {
    }

    public void onUserVideoStart(int i, String s) {
    }

    public void onUserVideoStop(int i, String s) {
    }

    public void onFirstVideoFrame(String streamid, int width, int height, int elapsed) {
    }

    public void onVideoSizeChanged(String streamid, int width, int height, int rotation) {
    }

    public void onSnapshot(int uid, String streamId, byte[] data, int length, SccVideoFormat format) {
    }

    public void onVideoDeviceStateChange(String deviceId, int deviceType, int deviceState) {
    }

    public void onRecordVolumeIndication(int volume) {
    }

    public void onPlaybackVolumeIndication(int volume) {
    }

    public void onUserFirstVideoFrame(int uid, String streamId, int width, int height, int elapsed) {
    }

    public void onUserVideoSizeChanged(int uid, String streamId, int width, int height, int rotation) {
    }

    public void onUserAudioVolumeIndication(int uid, int volume) {
    }

    public void onActiveSpeaker(int[] uids) {
    }

    public void onNetworkQuality(int uplink, int downlink) {
    }

    public void onMessage(int uid, byte[] data, int length) {
    }

    public void onRoomFailover(int result) {
    }

    public void onDisconnect(int i) {
    }

    public void onStartVideoError(String streamId, int error) {
    }

    public void onStartAudioError(int error) {
    }

}
