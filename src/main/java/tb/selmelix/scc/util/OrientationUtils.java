/*
 * Watches the auto-rotate setting and configuration changes, and turns sensor angles into one of
 * four screen quadrants for logging. startListening registers a ContentObserver on the
 * accelerometer_rotation system setting and a receiver for CONFIGURATION_CHANGED on the stored
 * context. stopListening unregisters both, so it must follow startListening on the same instance.
 * lastOrientation carries the last snapped quadrant between onOrientationChanged calls, which move
 * to a new quadrant only after 45 degrees of change. The static helpers hold the same snapping
 * rule and the name tables for quadrants and Configuration orientation values.
 */
package tb.selmelix.scc.util;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.provider.Settings;

public final class OrientationUtils {

    public OrientationReceiver orientationReceiver;
    /**
     * -1 until the first angle arrives; after that, for non-negative angles, one of 0, 90, 180 or
     * 270.
     */
    private int lastOrientation = -1;
    public RotationObserver rotationObserver = null;
    public Context mContext;

    private static Context getContext(OrientationUtils utils) {
        return utils.mContext;
    }

    private static String orientationName(int orientation) {
        return screenOrientationName(orientation);
    }

    public OrientationUtils(Context context) {
        this.mContext = context;
    }

    /**
     * Only clears the context; stop the listeners first, because stopListening needs the context
     * to unregister them.
     */
    private void destroy() {
        this.mContext = null;
    }

    public final void startListening() {
        int orientation = this.mContext.getResources().getConfiguration().orientation;
        Logger.info("[appS]init,app accelerometer rotation on = " + this.getAccelerometerRotation() + ", app orientation =" + orientation + "[" + screenOrientationName(orientation) + "]");
        // new Handler() binds to the calling thread's Looper, so startListening must run on a
        // thread that has one, and observer callbacks are delivered there.
        this.rotationObserver = new RotationObserver(this, new Handler());
        // notifyForDescendants is false, so only changes to this exact setting URI are delivered.
        this.mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor("accelerometer_rotation"), false, this.rotationObserver);
        this.orientationReceiver = new OrientationReceiver(this, (byte) 0);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.CONFIGURATION_CHANGED");
        this.mContext.registerReceiver(this.orientationReceiver, filter);
    }

    /**
     * The receiver field is checked and then cleared, so a repeated call skips unregisterReceiver.
     */
    public final void stopListening() {
        this.mContext.getContentResolver().unregisterContentObserver(this.rotationObserver);
        this.rotationObserver = null;
        if (this.orientationReceiver != null) {
            this.mContext.unregisterReceiver(this.orientationReceiver);
            this.orientationReceiver = null;
        }

    }

    /**
     * Returns the stored auto-rotate value (1 on, 0 off), or -1 when the setting does not exist.
     */
    public final int getAccelerometerRotation() {
        int rotation;
        try {
            rotation = Settings.System.getInt(this.mContext.getContentResolver(), "accelerometer_rotation");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            rotation = -1;
        }
        return rotation;
    }

    private void onOrientationChanged(int angle) {
        int orientation = this.lastOrientation;
        boolean snap = true;
        // Only snap to a new quadrant once the angle moved at least 45 degrees away
        if (orientation != -1) {
            // Distance is measured around the circle: last 0 with angle 350 gives diff 350 and
            // min(350, 10) = 10, so the quadrant stays 0; last 0 with angle 50 gives 50, which
            // snaps.
            int diff = Math.abs(angle - orientation);
            if (Math.min(diff, 360 - diff) < 45) {
                snap = false;
            }
        }

        if (snap) {
            // Rounds to the nearest multiple of 90: 50 gives 95 / 90 * 90 = 90, and 350 gives 395
            // / 90 * 90 = 360, which % 360 wraps to 0.
            orientation = (angle + 45) / 90 * 90 % 360;
        }

        // Nothing is logged unless the quadrant actually changes.
        if (this.lastOrientation != orientation) {
            this.lastOrientation = orientation;
            int adjusted = this.lastOrientation;
            // Quadrants 90 and 270 are swapped so the index matches the labels: 90 becomes 270
            // (index 3, LandscapeRight) and 270 becomes 90 (index 1, LandscapeLeft), while 0 and
            // 180 keep indices 0 and 2.
            if (adjusted / 90 % 2 != 0) {
                adjusted += 180;
                adjusted %= 360;
            }

            int index = adjusted / 90;
            StringBuilder builder = new StringBuilder("[appS]orientation").append(index).append("[");
            String label;
            switch (index) {
                case 0:
                    label = "Portrait";
                    break;
                case 1:
                    label = "LandscapeLeft";
                    break;
                case 2:
                    label = "PortraitUpsideDown";
                    break;
                case 3:
                    label = "LandscapeRight";
                    break;
                default:
                    label = "unknow";
            }

            Logger.error(builder.append(label).append("]").toString());
        }

    }

    /**
     * Pure form of the snapping in onOrientationChanged: returns previous while the angle stays
     * within 45 degrees of it, otherwise the nearest multiple of 90; a previous value of -1 always
     * snaps.
     */
    private static int smoothOrientation(int angle, int previous) {
        boolean snap = true;
        if (previous != -1) {
            int diff = Math.abs(angle - previous);
            if (Math.min(diff, 360 - diff) < 45) {
                snap = false;
            }
        }

        if (snap) {
            return (angle + 45) / 90 * 90 % 360;
        }

        return previous;
    }

    /**
     * Same index-to-label table as the switch in onOrientationChanged; indices outside 0 to 3 give
     * "unknow".
     */
    private static String rotationLabel(int index) {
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
     * Maps Configuration.orientation values, where 1 is portrait and 2 is landscape; 0 and every
     * other value are reported as undefined.
     */
    public static String screenOrientationName(int orientation) {
        switch (orientation) {
            case 0:
                return "undefined";
            case 1:
                return "portrait";
            case 2:
                return "landscape";
            default:
                return "undefined";
        }
    }
}
