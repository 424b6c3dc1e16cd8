/*
 * Bridges connectivity broadcasts to NetworkMonitor: each change builds a fresh NetworkDetailInfo
 * from the monitor's stored context and logs it.
 */
package tb.selmelix.scc.net;

import tb.selmelix.scc.util.Logger;

final class ConnectivityListenerAdapter implements NetworkChangeListener {

    final NetworkMonitor monitor;

    ConnectivityListenerAdapter(NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void onNetworkChanged() {
        // After stopListening mContext is null, so this yields an object holding only its
        // defaults.
        NetworkDetailInfo netinfo = this.monitor.getNetworkDetail(
                this.monitor.mContext);
        Logger.info(netinfo.toString());
    }
}
