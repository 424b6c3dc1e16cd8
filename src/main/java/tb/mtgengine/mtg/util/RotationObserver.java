/*
 * Content observer that logs the current accelerometer rotation setting, read back through its
 * OrientationMonitor, each time the observed setting changes.
 */
package tb.mtgengine.mtg.util;

import android.database.ContentObserver;
import android.os.Handler;

public final class RotationObserver extends ContentObserver {
    final OrientationMonitor owner;

    public RotationObserver(OrientationMonitor owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);

        MTGLOG.info("[appS]app accelerometer rotation on = " + this.owner.getAccelerometerRotation());
    }
}
