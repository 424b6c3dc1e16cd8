/*
 * Broadcast receiver that forwards every intent it receives to a NetworkChangeListener. It holds
 * the listener only weakly, so it does not keep the listener alive; once the listener is
 * collected, each broadcast is just logged as an error.
 */
package tb.selmelix.scc.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

import tb.selmelix.scc.util.Logger;

public final class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * NetworkMonitor's connectivityAdapter field holds the strong reference that keeps this target
     * reachable.
     */
    private WeakReference<NetworkChangeListener> listenerRef;

    public ConnectivityReceiver(NetworkChangeListener listener) {
        super();
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        NetworkChangeListener listener = this.listenerRef.get();
        if (listener == null) {
            Logger.error("[net]connection listener null");
        } else {
            listener.onNetworkChanged();
        }
    }
}
