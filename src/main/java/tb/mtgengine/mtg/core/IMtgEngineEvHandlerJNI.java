package tb.mtgengine.mtg.core;

/**
 * Callbacks from the native meeting engine; implementations are not told which thread calls them,
 * so any UI work must be moved to the main thread by the implementer.
 */
public interface IMtgEngineEvHandlerJNI
{
	void onLocalAudioStatus(int status);
	void onRemoteAudioStatus(int uid, int status);
	void onUserAudioVolumeIndication(int uid, int volume);
	void onLocalVideoStatus(String sourceID, int status);
	void onRemoteVideoStatus(int uid, String sourceID, int status, int cause);
	void onNetworkQuality(int quality, int rtt);
	/**
	 * The array may list several speakers; an empty array is possible and should be handled
	 * without indexing.
	 */
	void onActiveSpeaker(int[] uids);

	//local user
	void onLocalOpenVideoResult(String videoPath, int error);
	void onStartVideoError(String videoPath, int error);
	void onLocalOpenAudioResult(int sdkError);
	void onStartAudioError(int sdkError);
	void onLocalModifyVideoSourceName(String sourceID, String oldSourceName, String newSourceName);
	void onVideoSizeChanged(String deviceID, int width, int height, int rotation);
	void onUserVideoSizeChanged(int uid, String sourceID, int width, int height, int rotation);
	void onUserFirstVideoFrame(int uid, String videoPath, int width, int height, int index);

	//remote user
	void onRemoteOpenVideoResult(int uid, String videoPath, int error);
	void onRemoteOpenAudioResult(int uid, int error);
	void onModifyVideoSourceName(int uid, String sourceID, String oldSourceName, String newSourceName);

	//设备
	void onRecordVolumeIndication(int volume);
	void onPlaybackVolumeIndication(int volume);
	void onVideoDeviceStateChanged(String videoDeviceName, int action, int sdkError);
	void onAudioDeviceStateChanged(String audioDeviceName, int action, int sdkError);

	//meeting status
	void onCreateMeeting(long meetingId, int result);
	void onCloseMeeting(int result);
	/**
	 * Client type and user type arrive as bytes, so values above 127 show up negative in Java.
	 */
	void onJoinMeeting(int uid, byte clientType, String userDisplayName, String userName, byte userType, int result);
	void onLeaveMeeting(int result);
	void onUserJoin(int uid, byte clientType, String userDisplayName, String userName, byte userType);
	void onUserLeave(int userId, int errCode);
	void onDisconnect(int result);
	void onMeetingFailover(int reason);

	//meeting message
	void onChat(int userId, String userName, int fontSize, String fontColor, String msg, long ts);
	/**
	 * The data is raw bytes with no charset given here; decode it only by the agreement with the
	 * sender.
	 */
	void onMessage(int uid, byte[] data, int length);

	void onMeetingReady();
}
