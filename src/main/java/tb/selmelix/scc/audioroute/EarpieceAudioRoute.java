/*
 * Active routing state (code 1). It records events on the manager and, unless a route change is
 * pending, applies or resets routing at once. A Bluetooth headset takes priority over a wired one,
 * and events not handled here fall through to the base class.
 */
package tb.selmelix.scc.audioroute;

import tb.selmelix.scc.util.Logger;

final class EarpieceAudioRoute extends AudioRouteState {

	public EarpieceAudioRoute(AudioRouteManager mgr) {
		super(mgr);
	}

	@Override
	public final void reset() {
		// Clearing currentRouting first makes the reset start from an unknown routing.
		router.currentRouting = -1;
		router.resetRouting();
		Logger.info("[ARoute]Monitor reset: default routing: " + AudioRouteManager.audioRouteToString(router.defaultRouting) + ", current routing: " + AudioRouteManager.audioRouteToString(router.currentRouting));
	}

	@Override
	public final void onEvent(int event, int params, Object object) {
		Logger.info("[ARoute]StartState: onEvent: " + event + ", info: " + params);
		switch (event) {
			case 3: // SCO connection state
				// Any value other than 1 is recorded as SCO state 2.
				router.scoState = (params == 1 ? 1 : 2);
				// While a route change is pending, the SCO state is recorded but the retry count
				// is kept.
				if (router.routeChangePending) {
					return;
				}
				router.scoRetryCount = 0;
				break;
			case 1: // wired headset plugged
				router.headsetRouting = params;
				router.wiredHeadsetPlugged = (params >= 0);
				// Example: plugging in a headset with a microphone sends params 0. With no
				// Bluetooth headset and no pending change, applyRouting(0) runs unless
				// currentRouting is already 0. Unplugging sends -1, which resets routing.
				if (!router.routeChangePending && !router.btHeadsetPlugged) {
					if (!router.wiredHeadsetPlugged || router.currentRouting == params) {
						router.resetRouting();
					} else {
						router.applyRouting(params);
					}

				} else {
					Logger.error("[ARoute]StartState: onEvent: mIsBTHeadsetPlugged=" + router.btHeadsetPlugged + ",mbPhoneInCall=" + router.routeChangePending);
				}
				break;
			case 2: // Bluetooth headset plugged
				// A disconnect that arrives when no Bluetooth headset is recorded is ignored.
				if (params == 0 && !router.btHeadsetPlugged) {
					break;
				}
				router.btHeadsetPlugged = params == 1;
				if (router.routeChangePending) {
					return;
				}
				if (router.btHeadsetPlugged) {
					// Routing 5 is applied for a connected Bluetooth headset.
					router.applyRouting(5);
				} else {
					router.resetRouting();
				}
				break;
			case 22: // phone state
				Logger.info("[ARoute]phone state changed: " + params);
				router.routeChangePending = params > 0;
				// Phone state 0 clears the pending flag and resets routing. Any positive value
				// defers routing and invalidates currentRouting with -1.
				if (params == 0) {
					router.resetRouting();
				} else {
					// invalidate routing mode
					router.currentRouting = -1;
				}
				break;
			case 11: // speaker selection
				router.resetMode = params;
				if (router.routeChangePending) {
					return;
				}
				router.resetRouting();
				break;
			default:
				super.onEvent(event, params, object);
		}

	}

	@Override
	public final int getState() {
		return 1;
	}

}
