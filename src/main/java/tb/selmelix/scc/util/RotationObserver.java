/*
 * A content observer whose change callback asks its owner for the current auto-rotate value and
 * logs it; onChange runs on the handler passed to the constructor.
 */
package tb.selmelix.scc.util;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Logs the auto-rotate setting each time it changes.
 */
public final class RotationObserver extends ContentObserver {
    final OrientationUtils owner;

    public RotationObserver(OrientationUtils owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Logger.info("[appS]app accelerometer rotation on = " + this.owner.getAccelerometerRotation());
    }
}
