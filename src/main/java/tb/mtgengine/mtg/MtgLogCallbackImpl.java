/*
 * Routes each message from the annotation component's LogCallback into MtgLocalLog at info level,
 * unchanged.
 */
package tb.mtgengine.mtg;

import tb.mtgengine.mtg.util.MtgLocalLog;
import app.selmelix.annotation.component.util.LogCallback;

final class MtgLogCallbackImpl implements LogCallback
{
	final MtgEngine	engine;
	
	MtgLogCallbackImpl(MtgEngine engine) {
		this.engine = engine;
	}
	
	@Override
	public void log(String msg) {
		MtgLocalLog.info(msg);
	}
}
