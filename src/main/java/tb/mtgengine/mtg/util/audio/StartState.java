/*
 * Active routing state: it records each event on the monitor and recomputes routing, except during
 * a phone call, where routing changes are held until the call ends. Events it does not handle,
 * such as 10 and 30, fall through to BaseState.
 */
package tb.mtgengine.mtg.util.audio;

import tb.mtgengine.mtg.util.MTGLOG;

final class StartState extends BaseState
{
	final AudioRouteMonitor	router;

	public StartState(AudioRouteMonitor router)
	{
		super(router);
		this.router = router;
	}

	@Override
	public final void reset()
	{
		router.currentRouting = -1;
		router.updateRouting();
		MTGLOG
				.info("[ARoute]Monitor reset: default routing: "
						+ AudioRouteMonitor.audioRouteToString(router.defaultRouting)
						+ ", current routing: "
						+ AudioRouteMonitor.audioRouteToString(router.currentRouting));
	}

	@Override
	public final void onEvent(int what, int arg1, Object arg2)
	{
		MTGLOG.info("[ARoute]StartState: onEvent: " + what + ", info: " + arg1);
		switch (what) {
		case 22: // phone call status
			MTGLOG.info("[ARoute]phone state changed: " + arg1);
			router.phoneInCall = (arg1 > 0);
			// Clearing currentRouting during a call means a later headset event compares against
			// -1, so setRoutingState is taken for any connected type.
			if (arg1 == 0) // change to idle so need to set the routing
															// perfectly
			{
				router.updateRouting();
			} else {
				router.currentRouting = -1;
			}
			return;

		case 1: // headset plug
			router.headsetType = arg1;
			router.headsetConnected = (arg1 >= 0);
			if ((router.phoneInCall) || (router.headsetMicConnected)) // in a call or Bluetooth connected, so skip it.
			{
				return;
			}
			if ((router.headsetConnected)
					&& (router.currentRouting != router.headsetType)) {
				router.setRoutingState(router.headsetType);
			} else {
				router.updateRouting();
			}
			return;

		case 2: // Bluetooth connection status
			// A disconnect while no Bluetooth mic is marked is a duplicate and is ignored. A
			// connect routes to 5, and a real disconnect reruns updateRouting.
			if ((arg1 == 0) && (!router.headsetMicConnected)) {
				return;
			}
			router.headsetMicConnected = (arg1 == 1);
			if (router.phoneInCall)
				return;
			if (router.headsetMicConnected) {
				router.setRoutingState(5);
			} else {
				router.updateRouting();
			}
			return;

		case 11: // speaker request
			router.speakerRequest = arg1;
			if (!router.phoneInCall) {
				router.updateRouting();
			}
			return;

		case 3: // SCO connection status
			// routeMode becomes 1 when SCO is up and 2 otherwise; the retry count resets only
			// outside a call.
			router.routeMode = ((arg1 == 1) ? 1
					: 2);
			if (router.phoneInCall)
				return;
			router.scoRetryCount = 0;
			return;

		}

		super.onEvent(what, arg1, arg2);
	}

	@Override
	public final int getState() {
		return 1;
	}
}
