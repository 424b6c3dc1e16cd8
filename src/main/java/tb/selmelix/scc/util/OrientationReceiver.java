/*
 * A broadcast receiver that reads the orientation from its owner's context rather than from the
 * intent, and logs the number together with the name OrientationUtils gives it.
 */
package tb.selmelix.scc.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Logs the app's orientation on each configuration change.
 */
public final class OrientationReceiver extends BroadcastReceiver {
    final OrientationUtils owner;

    /**
     * The byte argument is ignored.
     */
    public OrientationReceiver(OrientationUtils owner, byte unused) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The action is compared ignoring case; any other broadcast delivered to this receiver is
        // dropped without a log line.
        if ("android.intent.action.CONFIGURATION_CHANGED".equalsIgnoreCase(intent.getAction())) {
            int orientation = this.owner.mContext.getResources().getConfiguration().orientation;
            Logger.info("[appS]app orientation =" + orientation + "[" + OrientationUtils.screenOrientationName(orientation) + "]");
        }
    }
}
