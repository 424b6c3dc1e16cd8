/*
 * Routing state with code 4 that relies entirely on the base event handling.
 */
package tb.selmelix.scc.audioroute;

final class DefaultAudioRoute extends AudioRouteState {

	DefaultAudioRoute(AudioRouteManager mgr) {
		super(mgr);
	}

	@Override
	public final int getState() {
		return 4;
	}

}
