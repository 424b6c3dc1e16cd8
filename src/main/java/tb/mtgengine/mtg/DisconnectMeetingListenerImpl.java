/*
 * Handles a meeting disconnect callback by writing an info log line and then clearing the engine's
 * meeting data; the error code is neither logged nor checked.
 */
package tb.mtgengine.mtg;

import tb.mtgengine.mtg.core.MtgEngineEvHandlerJNIImpl.IDisconnectMeetingListener;
import tb.mtgengine.mtg.util.MtgLocalLog;

final class DisconnectMeetingListenerImpl implements IDisconnectMeetingListener
{
	final MtgEngine	engine;
	
	DisconnectMeetingListenerImpl(MtgEngine engine) {
		this.engine = engine;
	}
	
	@Override
	public void onDisconnect(int errcode) {
		MtgLocalLog.info("onDisconnect");
		this.engine._clearData();
	}
}
