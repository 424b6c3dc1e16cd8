/*
 * Stopped state: its constructor itself stops any started SCO, cancels retries and clears the
 * speaker, current and default routing, so creating it tears routing down. While stopped, only
 * speaker requests act on audio; other events just record flags.
 */
package tb.mtgengine.mtg.util.audio;

import android.media.AudioManager;

import tb.mtgengine.mtg.util.MTGLOG;

final class StopState extends BaseState
{
	final AudioRouteMonitor	router;

	public StopState(AudioRouteMonitor router)
	{
		super(router);
		this.router = router;
		router.cancelScoRetry();
		if (router.scoStarted) {
			router.scoStarted = false;
			router.stopBTSco();
		}
		router.speakerRequest = -1;
		router.currentRouting = -1;
		router.defaultRouting = -1;
		router.scoRetryCount = 0;
		MTGLOG.info("[ARoute]Monitor stopped");
	}

	@Override
	public final void reset()
	{
		router.cancelScoRetry();
		if (router.scoStarted) {
			MTGLOG.info("[ARoute]Monitor stopped,reset, stopBTSco");
			router.scoStarted = false;
			router.stopBTSco();
		}
	}

	@Override
	public final void onEvent(int what, int arg1, Object arg2)
	{
		MTGLOG.info("[ARoute]StopState: onEvent: " + what + ", info: " + arg1);

		try {
			AudioManager audioMgr = router.getAudioManager();
			switch (what) {
			case 11: // speaker request
				audioMgr.setSpeakerphoneOn(arg1 == 1);
				// Speakerphone is set directly; currentRouting becomes 3 for on and -1 for off,
				// then the actual routing is applied.
				router.currentRouting = ((arg1 == 1) ? 3
						: -1);
				router.speakerRequest = arg1;
				router.applyRouting(router.getActualRouting());
				return;

			}

			super.onEvent(what, arg1, arg2);
		} catch (Exception e) {
			// Failures, such as one from getAudioManager, are logged and the event is dropped.
			MTGLOG.error("[ARoute]onEvent: Exception " + e);
		}
	}

	@Override
	public final int getState() {
		return 2;
	}
}
