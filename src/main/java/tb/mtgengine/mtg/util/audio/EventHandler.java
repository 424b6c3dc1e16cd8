/*
 * Runs on the given looper and passes each message's what, arg1 and obj to whichever state the
 * monitor holds at delivery time.
 */
package tb.mtgengine.mtg.util.audio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class EventHandler extends Handler
{
	final AudioRouteMonitor	router;

	public EventHandler(AudioRouteMonitor router, Looper looper)
	{
		super(looper);
		this.router = router;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		router.stateTracker.onEvent(msg.what, msg.arg1, msg.obj);
	}
}
