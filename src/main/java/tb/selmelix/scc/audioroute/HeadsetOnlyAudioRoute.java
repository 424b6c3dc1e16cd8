/*
 * Routing state (code 2) in which the manager's own routing is stopped. Building it cancels the
 * SCO timer, stops SCO if it was started and clears the routing fields. The only event it handles
 * itself is speaker selection, which switches the speakerphone directly.
 */
package tb.selmelix.scc.audioroute;

import android.media.AudioManager;

import tb.selmelix.scc.util.Logger;

final class HeadsetOnlyAudioRoute extends AudioRouteState {

	public HeadsetOnlyAudioRoute(AudioRouteManager mgr)
	{
		super(mgr);

		mgr.cancelScoTimer();

		if (mgr.scoStarted)
		{
			mgr.scoStarted = false;
			mgr.stopSco();
		}

		mgr.resetMode = -1;
		mgr.currentRouting = -1;
		mgr.defaultRouting = -1;
		mgr.scoRetryCount = 0;

		Logger.info("[ARoute]Monitor stopped");
	}

	@Override
	public final void reset()
	{
		router.cancelScoTimer();

		if (router.scoStarted) {
			Logger.info("[ARoute]Monitor stopped,reset, stopBTSco");
			router.scoStarted = false;
			router.stopSco();
		}
	}

	@Override
	public final void onEvent(int event, int params, Object object)
	{
		AudioRouteManager mgr = this.router;

		Logger.info("[ARoute]StopState: onEvent: " + event + ", info: " + params);

		AudioManager am;

		// Exceptions from getAudioManager, the speaker call or the base handler are logged, not
		// rethrown.
		try {
			am = mgr.getAudioManager();


			switch (event)
			{
			case 11: // speaker selection
				am.setSpeakerphoneOn(params == 1);
				// Example: params 1 turns the speaker on and records routing 3; any other value
				// turns it off and records -1.
				mgr.currentRouting = params == 1 ? 3 : -1;
				mgr.resetMode = params;
				mgr.notifyRoutingChanged(mgr.getSystemRouting());
				break;
			default:
				super.onEvent(event, params, object);
			}
		} catch (Exception e) {
			Logger.error("[ARoute]onEvent: Exception " + e);
		}
	}

	@Override
	public final int getState()
	{
		return 2;
	}

}
