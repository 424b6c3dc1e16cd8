/*
 * Converts wired headset plug broadcasts into event 1, whose arg1 becomes the monitor's headset
 * type: 0 for a headset with a mic, 2 without a mic, and -1 for unplugged.
 */
package tb.mtgengine.mtg.util.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tb.mtgengine.mtg.util.MTGLOG;

public final class HeadsetPlugReceiver extends BroadcastReceiver 
{

	final AudioRouteMonitor	router;
	public boolean	registered	= false;

	HeadsetPlugReceiver(AudioRouteMonitor router)
	{
		this.router = router;
	}

	private boolean isRegistered()
	{
		return this.registered;
	}

	private void setRegistered(boolean registered)
	{
		this.registered = registered;
	}

	public final void onReceive(Context context, Intent intent)
	{
		// Intents without a state extra are ignored, so no event is sent.
		if ((intent.getAction().equalsIgnoreCase("android.intent.action.HEADSET_PLUG")) && 
				(intent.hasExtra("state"))) {
			int state = intent.getIntExtra("state", -1);
			// event 1: headset plug
			if (state == 1) {
				// A missing microphone extra reads as -1 and is treated as no mic.
				if (intent.getIntExtra("microphone", -1) == 1) {
					MTGLOG.info("[ARoute]Headset mic connected");
					router.dispatchEvent(1, 0);
				} else {
					MTGLOG.info("[ARoute]Headsetonly no mic connected");
					router.dispatchEvent(1, 2);
				}
			} else if (state == 0) {
				MTGLOG.info("[ARoute]Headset disconnected");
				router.dispatchEvent(1, -1);
			} else {
				// Any other state value is only logged.
				MTGLOG.info("[ARoute]Headset unknown event detected, state=" + state);
			}
		}
	}
}
