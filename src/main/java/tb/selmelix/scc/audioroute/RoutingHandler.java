/*
 * Runs routing events on the given looper. Each message's code, first argument and object go to
 * whichever state router.audioRoute holds when the message is handled.
 */
package tb.selmelix.scc.audioroute;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class RoutingHandler extends Handler {

	final AudioRouteManager router;

    public RoutingHandler(AudioRouteManager router, Looper looper) {
		super(looper);
		this.router = router;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		router.audioRoute.onEvent(msg.what, msg.arg1, msg.obj);
	}

}
