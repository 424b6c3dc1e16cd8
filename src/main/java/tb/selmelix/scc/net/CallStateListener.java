/*
 * Callback that receives each call-state code forwarded by PhoneSignalListener.
 */
package tb.selmelix.scc.net;

public interface CallStateListener {
    void onCallState(int state);
}
