/*
 * PhoneStateListener that serves NetworkMonitor. It caches the most recent SignalStrength so
 * getNetworkDetail can read dBm, level and ASU values from it later, and it forwards each
 * call-state change to the monitor's CallStateListener before logging it. Signal values are read
 * by reflection on the cached object and fall back to 0.
 */
package tb.selmelix.scc.net;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

import tb.selmelix.scc.util.Logger;

public final class PhoneSignalListener extends PhoneStateListener {

    /**
     * Overwritten on each signal update and null until the first one arrives.
     */
    private SignalStrength signalStrength;
    final NetworkMonitor monitor;

    private PhoneSignalListener(NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    /**
     * The byte argument is ignored; it only selects this public constructor.
     */
    public PhoneSignalListener(NetworkMonitor monitor, byte unused) {
        this(monitor);
    }


    private int getRssi() {
        return getSignalValue("getDbm");
    }

    private int getLevel() {
        return getSignalValue("getLevel");
    }

    private int getAsuLevel() {
        return getSignalValue("getAsuLevel");
    }

    // Reads a signal value from the latest SignalStrength by reflection; 0 if unavailable
    final int getSignalValue(String methodName) {
        try {
            if (this.signalStrength != null) {
                // getDeclaredMethod looks only at methods declared on the object's own runtime
                // class. Any failure, including a missing method or a non-Integer result, falls
                // through to 0.
                Method method = this.signalStrength.getClass().getDeclaredMethod(methodName);
                if (method != null) {
                    return ((Integer) method.invoke(this.signalStrength, new Object[0])).intValue();
                }
            }
        } catch (Exception exception) {
        }
        return 0;
    }

    @Override
    public final void onSignalStrengthsChanged(SignalStrength strength) {
        super.onSignalStrengthsChanged(strength);
        // Cached as-is, so readers always see the latest update.
        this.signalStrength = strength;
    }

    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        // Forwarded before logging, so the listener sees every state, including ones with no log
        // line.
        if (this.monitor.listener != null) {
            this.monitor.listener.onCallState(state);
        }
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                Logger.info("[net]phone call idle");
                return;
            case TelephonyManager.CALL_STATE_RINGING:
                Logger.info("[net]phone call ring");
                return;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                Logger.info("[net]phone call start");

        }
    }
}
