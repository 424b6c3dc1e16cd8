/*
 * Recomputes the capture size whenever the device's configuration orientation differs from the
 * value cached in ScreenCapturer. Sensor events serve only as a trigger, and their values are
 * never read. The target size is read from the display's real metrics and then forced to match the
 * orientation before being passed to changeCaptureFormat.
 */
package tb.mtgengine.mtg.capture.screenshare;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.DisplayMetrics;
import android.view.WindowManager;

final class OrientationListener implements SensorEventListener {
   final ScreenCapturer screenCapturer;

   OrientationListener(ScreenCapturer screenCapturer) {
      this.screenCapturer = screenCapturer;
   }

   @Override
   public final void onSensorChanged(SensorEvent sensorEvent) {
      // The cached value is updated before the size change, so a burst of sensor events triggers
      // at most one restart for each orientation change.
      if (this.screenCapturer.mContext.getResources().getConfiguration().orientation != this.screenCapturer.orientation) {
         this.screenCapturer.orientation = this.screenCapturer.mContext.getResources().getConfiguration().orientation;
         ScreenCapturer capturer = this.screenCapturer;
         int orientation = this.screenCapturer.orientation;
         DisplayMetrics displayMetrics = new DisplayMetrics();
         WindowManager windowManager = (WindowManager) capturer.mContext.getSystemService("window");
         windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
         int width = displayMetrics.widthPixels;
         int height = displayMetrics.heightPixels;
         // A value of 1 is Configuration.ORIENTATION_PORTRAIT, so width is made the shorter side.
         // Any other value makes width the longer side. For example, metrics of 1080x2400 with
         // orientation 2 become 2400x1080.
         if (orientation == 1) {
            if (width > height) {
               width = displayMetrics.heightPixels;
               height = displayMetrics.widthPixels;
            }
         } else if (width < height) {
            width = displayMetrics.heightPixels;
            height = displayMetrics.widthPixels;
         }
         capturer.changeCaptureFormat(width, height);
      }
   }

   @Override
   public final void onAccuracyChanged(Sensor sensor, int accuracy) {
   }
}
