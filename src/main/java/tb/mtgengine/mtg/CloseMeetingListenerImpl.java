/*
 * Reacts to the native close-meeting callback by clearing the engine's meeting data, whatever the
 * error code is.
 */
package tb.mtgengine.mtg;

import tb.mtgengine.mtg.core.MtgEngineEvHandlerJNIImpl.ICloseMeetingListener;

final class CloseMeetingListenerImpl implements ICloseMeetingListener
{
	final MtgEngine	engine;
	
	CloseMeetingListenerImpl(MtgEngine engine) {
		this.engine = engine;
	}
	
	@Override
	public void onCloseMeeting(int errcode) {
		this.engine._clearData();
	}
}
