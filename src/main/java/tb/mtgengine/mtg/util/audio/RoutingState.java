/*
 * Routing state reporting value 4; all events and reset use BaseState behaviour.
 */
package tb.mtgengine.mtg.util.audio;

final class RoutingState extends BaseState
{
	final AudioRouteMonitor	router;

	RoutingState(AudioRouteMonitor router)
	{
		super(router);
		this.router = router;
	}

	@Override
	public final int getState() {
		return 4;
	}
}
