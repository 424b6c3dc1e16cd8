/*
 * Stops capture on the helper's handler thread. It first stops frame delivery and notifies the
 * observer, then cancels the rate reports. It clears statistics so that startCapture creates a new
 * one, and finally releases the virtual display and stops the projection. The null checks and the
 * resetting of fields to null allow these resources to be built again by a later startCapture.
 */
package tb.mtgengine.mtg.capture.screenshare;

import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;

final class StopCaptureTask implements Runnable {
   final ScreenCapturer screenCapturer;

   StopCaptureTask(ScreenCapturer screenCapturer) {
      this.screenCapturer = screenCapturer;
   }

   @Override
   public final void run() {
      this.screenCapturer.surfaceTextureHelper.stopListening();
      this.screenCapturer.observer.onCapturerStopped();
      CaptureStatistics statistics = this.screenCapturer.statistics;
      // This removes the callbacks inline, as CaptureStatistics.release does.
      statistics.surfaceTextureHelper.getHandler().removeCallbacks(statistics.reportRunnable);
      this.screenCapturer.statistics = null;
      VirtualDisplay virtualDisplay = this.screenCapturer.virtualDisplay;
      if (virtualDisplay != null) {
         virtualDisplay.release();
         this.screenCapturer.virtualDisplay = null;
      }

      MediaProjection mediaProjection = this.screenCapturer.mediaProjection;
      if (mediaProjection != null) {
         // The callback is unregistered before stop, so that this deliberate stop does not reach
         // projectionCallback.
         mediaProjection.unregisterCallback(this.screenCapturer.projectionCallback);
         mediaProjection.stop();
         this.screenCapturer.mediaProjection = null;
      }

   }
}
