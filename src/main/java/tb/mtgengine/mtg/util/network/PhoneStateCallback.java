/*
 * Receives telephony callbacks for NetworkStateMonitor. Each call state change is passed as its
 * raw int to the monitor's networkListener when one is set, and is logged either way. Each signal
 * strength update replaces the stored SignalStrength. The monitor is shared, so its
 * networkListener may be set or cleared between callbacks.
 */
package tb.mtgengine.mtg.util.network;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import tb.mtgengine.mtg.util.MTGLOG;

/**
 * Hands each call state change to the monitor's listener and keeps the latest SignalStrength.
 */
public final class PhoneStateCallback extends PhoneStateListener {
    private SignalStrength signalStrength;
    final NetworkStateMonitor monitor;

    /**
     * The second argument is not stored or read.
     */
    public PhoneStateCallback(NetworkStateMonitor monitor, byte unused) {
        this.monitor = monitor;
    }

    @Override
    public final void onSignalStrengthsChanged(SignalStrength strength) {
        super.onSignalStrengthsChanged(strength);
        this.signalStrength = strength;
    }

    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        // The listener is read from the monitor on every call, so one set or cleared later takes
        // effect at the next call state change.
        if (this.monitor.networkListener != null) {
            this.monitor.networkListener.onAudioDeviceChanged(state);
        }
        MTGLOG.info("[net]phone call state " + state);
    }
}
