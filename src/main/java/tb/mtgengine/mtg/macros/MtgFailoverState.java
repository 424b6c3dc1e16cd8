/*
 * Integer codes for reconnect progress: reconnecting, connected again, or failed.
 */
package tb.mtgengine.mtg.macros;

public class MtgFailoverState {

	public final static int kFailoverStateReconnecting = 0;
	public final static int kFailoverStateConnected    = 1;
	public final static int kFailoverStateFailed 	   = 2;
}
