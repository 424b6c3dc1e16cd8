/*
 * Reacts to the native leave-meeting callback by clearing the engine's meeting data, whatever the
 * error code is.
 */
package tb.mtgengine.mtg;

import tb.mtgengine.mtg.core.MtgEngineEvHandlerJNIImpl.ILeaveMeetingListener;

final class LeaveMeetingListenerImpl implements ILeaveMeetingListener
{
	final MtgEngine	engine;
	
	LeaveMeetingListenerImpl(MtgEngine engine) {
		this.engine = engine;
	}
	
	@Override
	public void onLeaveMeeting(int errcode) {
		this.engine._clearData();
	}
}
