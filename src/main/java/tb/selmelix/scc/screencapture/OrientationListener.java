/*
 * Reacts to orientation sensor events by comparing the configuration orientation with the one the
 * capturer last stored. On a change it stores the new value, reads the real display size, orders
 * the sides to suit the orientation and passes them to changeCaptureFormat, which restarts the
 * virtual display when one exists.
 */
package tb.selmelix.scc.screencapture;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.DisplayMetrics;
import android.view.WindowManager;

final class OrientationListener implements SensorEventListener {
    final ScreenCapturer this_;

    OrientationListener(ScreenCapturer this_) {
        this.this_ = this_;
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Sensor events arrive often; comparing configuration orientations keeps format changes to
        // actual switches.
        int orientation = this_.mContext.getResources().getConfiguration().orientation;
        if (orientation != this_.orientation) {
            this_.orientation = this_.mContext.getResources().getConfiguration().orientation;
            int currentOrientation = this_.orientation;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) this_.mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            // Swap the sides so they match the new orientation.
            if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                if (width > height) {
                    width = displayMetrics.heightPixels;
                    height = displayMetrics.widthPixels;
                }
            } else if (width < height) {
                width = displayMetrics.heightPixels;
                height = displayMetrics.widthPixels;
            }
            this_.changeCaptureFormat(width, height, 0);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
