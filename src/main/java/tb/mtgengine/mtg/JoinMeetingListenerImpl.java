/*
 * Handles the join-meeting result. On success it starts audio device monitoring if the engine
 * enables it, stores the caller's own uid on the engine, and marks the whiteboard and screen-share
 * kits ready with that same uid.
 */
package tb.mtgengine.mtg;

import tb.mtgengine.mtg.core.MtgEngineEvHandlerJNIImpl.IJoinMeetingListener;
import tb.mtgengine.mtg.screenshare.MtgScreenShareKitImpl;
import tb.mtgengine.mtg.whiteboard.MtgWhiteBoardKitImpl;

final class JoinMeetingListenerImpl implements IJoinMeetingListener
{
	final MtgEngine	engine;
	
	JoinMeetingListenerImpl(MtgEngine engine) {
		this.engine = engine;
	}
	
	@Override
	public void onJoinMeeting(int mySelfUid, int errcode) {
		// Only an errcode of zero counts as a successful join; any other value leaves the engine
		// and both kits exactly as they were.
		if (0 == errcode) {
			if (this.engine.mbMonitorAudioRouting) {
				this.engine.mMtgAudioDeviceMgrImpl.start();
			}
			this.engine.mSelfUid = mySelfUid;
			MtgWhiteBoardKitImpl whiteBoardKitImpl = (this.engine.mMtgWhiteBoardImpl);
			whiteBoardKitImpl.ready = true;
			whiteBoardKitImpl.mSelfUid = mySelfUid;
			MtgScreenShareKitImpl screenShareKitImpl = (this.engine.mMtgScreenShareImpl);
			screenShareKitImpl.meetingReady = true;
			screenShareKitImpl.mSelfUid = mySelfUid;
		}
	}
}
