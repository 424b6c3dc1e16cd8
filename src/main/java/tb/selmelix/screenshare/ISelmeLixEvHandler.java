/*
 * Room-level callbacks: joining and leaving, other users coming and going, their audio and video
 * streams, volumes, network quality, messages, failover and errors.
 */
package tb.selmelix.screenshare;

import tb.selmelix.scc.dataformat.SccVideoFormat;

/**
 * App-side event handler: every method is empty, so a subclass overrides only the events it needs.
 */
public abstract class ISelmeLixEvHandler {
    public void onJoinRoom(long l, int uid, int code) {
    }

    public void onRoomReady() {
    }

    public void onLeaveRoom(int code) {
    }

    public void onUserJoin(int uid, String displayName, String userData) {
    }

    public void onUserInfo(int uid, String displayName, String userData) {
    }

    public void onUserLeave(int uid, int reason) {
    }

    public void onUserAudioStart(int uid) {
    }

    public void onUserAudioStop(int uid) {
    }

    /**
     * Video start and stop name the stream as well as the user.
     */
    public void onUserVideoStart(int uid, String streamId) {
    }

    public void onUserVideoStop(int uid, String streamId) {
    }

    /**
     * These two identify the stream only; the onUser variants below add the uid.
     */
    public void onFirstVideoFrame(String streamid, int width, int height, int elapsed) {
    }

    public void onVideoSizeChanged(String streamid, int width, int height, int rotation) {
    }

    /**
     * The snapshot arrives as a byte array with a separate length and the format of those bytes.
     */
    public void onSnapshot(int uid, String streamId, byte[] data, int length, SccVideoFormat format) {
    }

    public void onVideoDeviceStateChange(String deviceId, int deviceType, int deviceState) {
    }

    /**
     * Local recording and playback volumes carry no uid, unlike onUserAudioVolumeIndication.
     */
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

    /**
     * The active speakers come as an array of uids.
     */
    public void onActiveSpeaker(int[] uids) {
    }

    public void onNetworkQuality(int uplink, int downlink) {
    }

    /**
     * A message from a user arrives as raw bytes with its length.
     */
    public void onMessage(int uid, byte[] data, int length) {
    }

    public void onRoomFailover(int result) {
    }

    public void onDisconnect(int reason) {
    }

    public void onStartVideoError(String streamId, int error) {
    }

    public void onStartAudioError(int error) {
    }

}
