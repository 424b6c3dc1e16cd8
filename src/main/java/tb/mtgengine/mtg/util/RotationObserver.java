package tb.mtgengine.mtg.util;

import android.database.ContentObserver;
import android.os.Handler;

public final class RotationObserver extends ContentObserver {
    final OrientationMonitor owner;

    public RotationObserver(OrientationMonitor paramOrientationMonitor, Handler paramHandler) {
        super(paramHandler);
        this.owner = paramOrientationMonitor;
    }

    /**
     * Each change just logs the current accelerometer-rotation setting again.
     */
    public final void onChange(boolean paramBoolean) {
        super.onChange(paramBoolean);

        MTGLOG.info("[appS]app accelerometer rotation on = " + this.owner.getAccelerometerRotation());
    }
}
