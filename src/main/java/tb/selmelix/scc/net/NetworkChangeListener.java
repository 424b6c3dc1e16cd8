/*
 * Callback invoked by ConnectivityReceiver each time a connectivity broadcast arrives.
 */
package tb.selmelix.scc.net;

public interface NetworkChangeListener {
    void onNetworkChanged();
}
