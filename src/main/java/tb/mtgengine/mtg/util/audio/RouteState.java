/*
 * Contract for the monitor's routing states, which receive its events.
 */
package tb.mtgengine.mtg.util.audio;

public interface RouteState
{
	public int getState();

	public void reset();

	public void setState(int mode);
	
	public void onEvent(int what, int arg1, Object arg2);
}
