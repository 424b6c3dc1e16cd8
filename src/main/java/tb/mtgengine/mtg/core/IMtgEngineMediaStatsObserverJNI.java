/*
 * Declares thirteen callbacks, each handing over one statistics object: send, receive and
 * bandwidth-estimate stats for camera video and screen share, send and receive stats for audio and
 * other data, and system stats.
 */
package tb.mtgengine.mtg.core;

import tb.mtgengine.mtg.mediastats.MtgEngineAudioRecvStats;
import tb.mtgengine.mtg.mediastats.MtgEngineAudioSendStats;
import tb.mtgengine.mtg.mediastats.MtgEngineOtherDataRecvStats;
import tb.mtgengine.mtg.mediastats.MtgEngineOtherDataSendStats;
import tb.mtgengine.mtg.mediastats.MtgEngineSystemStats;
import tb.mtgengine.mtg.mediastats.MtgEngineVideoRecvBweStats;
import tb.mtgengine.mtg.mediastats.MtgEngineVideoRecvStats;
import tb.mtgengine.mtg.mediastats.MtgEngineVideoSendBweStats;
import tb.mtgengine.mtg.mediastats.MtgEngineVideoSendStats;

public interface IMtgEngineMediaStatsObserverJNI {
	void onVideoSendStats(MtgEngineVideoSendStats videoSendStats);
	void onVideoRecvStats(MtgEngineVideoRecvStats videoRecvStats);
	void onAudioSendStats(MtgEngineAudioSendStats audioSendStats);
	void onAudioRecvStats(MtgEngineAudioRecvStats audioRecvStats);
	void onVideoSendBweStats(MtgEngineVideoSendBweStats videoBweStats);
	void onVideoRecvBweStats(MtgEngineVideoRecvBweStats videoBweStats);
	void onOtherDataSendStats(MtgEngineOtherDataSendStats dataSendStats);
	void onOtherDataRecvStats(MtgEngineOtherDataRecvStats dataRecvStats);
	/**
	 * The screen share callbacks reuse the camera video stats types, so an implementer can tell
	 * the two sources apart only by which method was called, not by the argument's type.
	 */
	void onScreenShareSendStats(MtgEngineVideoSendStats videoSendStats);
	void onScreenShareRecvStats(MtgEngineVideoRecvStats videoRecvStats);
	void onScreenShareSendBweStats(MtgEngineVideoSendBweStats videoBweStats);
	void onScreenShareRecvBweStats(MtgEngineVideoRecvBweStats videoBweStats);
	void onSystemStats(MtgEngineSystemStats systemStats);
}
