/*
 * Broadcast receiver that, on a configuration-change intent, reads the orientation from its
 * OrientationMonitor's context and logs it with its name.
 */
package tb.mtgengine.mtg.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class RotationReceiver extends BroadcastReceiver {
    final OrientationMonitor owner;

    private RotationReceiver(OrientationMonitor owner) {
        this.owner = owner;
    }

    public RotationReceiver(OrientationMonitor owner, byte unused) {
        this(owner);
    }

    public final void onReceive(Context context, Intent intent) {
        // The action match ignores case, and the owner's mContext is read next, so the monitor
        // must not be destroyed while this receiver is registered.
        if (intent.getAction().equalsIgnoreCase("android.intent.action.CONFIGURATION_CHANGED")) {
            int orientation = this.owner.mContext.getResources().getConfiguration().orientation;
            MTGLOG.info("[appS]app orientation =" + orientation + "[" + OrientationMonitor.getRotationStateName(orientation) + "]");
        }
    }
}
