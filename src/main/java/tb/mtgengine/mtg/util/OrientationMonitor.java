/*
 * Logs device orientation state. registerListeners logs the current configuration orientation,
 * then registers a RotationObserver on the accelerometer_rotation system setting and a
 * RotationReceiver for configuration-change broadcasts, both of which only log.
 * unregisterListeners removes them; both need mContext non-null, so destroy() must come after
 * unregistering. onOrientationChanged snaps a degree reading to a quarter turn through
 * roundOrientation and logs its name only when the snapped value changes.
 */
package tb.mtgengine.mtg.util;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Handler;
import android.provider.Settings;

public final class OrientationMonitor {
    /**
     * -1 means no reading yet, which makes roundOrientation snap the first value without the
     * 45-degree check.
     */
    private int lastOrientation = -1;
    public RotationObserver rotationObserver = null;
    public RotationReceiver rotationReceiver;
    public Context mContext;

    public OrientationMonitor(Context mContext) {
        this.mContext = mContext;
    }

    private void destroy() {
        this.mContext = null;
    }

    private void registerListeners() {
        int orientation = this.mContext.getResources().getConfiguration().orientation;
        MTGLOG.info("[appS]init,app accelerometer rotation on = " +  getAccelerometerRotation() + ", app orientation =" + orientation + "[" + getRotationStateName(orientation) + "]");
        // new Handler() binds to the calling thread's Looper, so onChange runs on that thread,
        // which must have a Looper.
        this.rotationObserver = new RotationObserver(this, new Handler());
        this.mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor("accelerometer_rotation"), false, this.rotationObserver);
        // The byte argument only selects the public constructor; its value is ignored.
        this.rotationReceiver = new RotationReceiver(this, (byte) 0);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.CONFIGURATION_CHANGED");
        this.mContext.registerReceiver(this.rotationReceiver, filter);

    }

    private void unregisterListeners() {
        this.mContext.getContentResolver().unregisterContentObserver(this.rotationObserver);
        this.rotationObserver = null;
        if (this.rotationReceiver != null) {
            this.mContext.unregisterReceiver(this.rotationReceiver);
            this.rotationReceiver = null;
        }
    }

    /**
     * Returns the setting value, or -1 when the setting is not found.
     */
    public final int getAccelerometerRotation() {
        try {
            return Settings.System.getInt(this.mContext.getContentResolver(), "accelerometer_rotation");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    private void onOrientationChanged(int degrees) {
        int orientation = roundOrientation(degrees, this.lastOrientation);
        if (this.lastOrientation != orientation) {
            this.lastOrientation = orientation;
            int rotation = this.lastOrientation;
            // the two landscape angles are swapped
            if (rotation / 90 % 2 != 0) {
                // Example: 90 becomes 270 and 270 becomes 90, while 0 and 180 stay unchanged.
                rotation = (rotation + 180) % 360;
            }
            // Index 0 to 3 picks the name in getOrientationName.
            int index = rotation / 90;
            MTGLOG.error("[appS]orientation" + index + "[" + getOrientationName(index) + "]");
        }
    }

    // snaps to the nearest multiple of 90 degrees unless the change from the previous value is below 45 degrees
    private static int roundOrientation(int degrees, int previous) {
        boolean changed = true;
        if (previous != -1) {
            int diff = Math.abs(degrees - previous);
            // Distance is measured both ways around the circle; example: previous 0, degrees 350
            // gives diff 350, wrapped distance 10, so 0 is kept.
            if (Math.min(diff, 360 - diff) < 45) {
                changed = false;
            }
        }
        if (changed) {
            // Example: 50 gives 95/90 = 1, so 90; 350 gives 395/90 = 4, 360 % 360 = 0.
            return (degrees + 45) / 90 * 90 % 360;
        }
        return previous;
    }

    private static String getOrientationName(int index) {
        switch (index) {
            case 0:
                return "Portrait";
            case 1:
                return "LandscapeLeft";
            case 2:
                return "PortraitUpsideDown";
            case 3:
                return "LandscapeRight";
            default:
                return "unknow";
        }
    }

    /**
     * Anything but portrait and landscape is "undefined".
     */
    public static String getRotationStateName(int orientation) {
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                return "portrait";
            case Configuration.ORIENTATION_LANDSCAPE:
                return "landscape";
            case Configuration.ORIENTATION_UNDEFINED:
                return "undefined";
        }
        return "undefined";
    }
}
