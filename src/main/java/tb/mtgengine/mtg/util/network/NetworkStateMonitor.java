package tb.mtgengine.mtg.util.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import tb.mtgengine.mtg.util.MTGLOG;
import tb.mtgengine.mtg.util.audio.AudioDeviceListener;

/**
 * Watches connectivity changes, which are only logged, and holds the call state listener that
 * hands phone calls on to the audio routing.
 */
public final class NetworkStateMonitor {
    public AudioDeviceListener networkListener;
    public Context mContext = null;
    public PhoneStateCallback phoneStateListener = null;
    private BroadcastReceiver receiver = null;

    /**
     * Enabling does nothing while a receiver exists; it is registered only when mContext is set.
     */
    public final void enableMonitoring(boolean enable) {
        if (enable) {
            // No receiver is made without a context, so enabling early does nothing and can be
            // repeated later.
            if (this.receiver == null && this.mContext != null) {
                this.receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        MTGLOG.info("[net]connectivity changed");
                    }
                };
                // The receiver only logs; no state is changed on a connectivity change.
                this.mContext.registerReceiver(this.receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            }
        } else {
            try {
                if (this.receiver != null) {
                    this.mContext.unregisterReceiver(this.receiver);
                }
            } catch (IllegalArgumentException ignored) {
            }
            // Cleared either way, so a later enable registers afresh.
            this.receiver = null;
        }
    }
}
