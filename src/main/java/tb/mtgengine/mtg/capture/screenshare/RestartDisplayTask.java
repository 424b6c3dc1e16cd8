/*
 * Replaces the virtual display with one that has the capturer's current width and height. It runs
 * on the helper's handler thread through changeCaptureFormat.
 */
package tb.mtgengine.mtg.capture.screenshare;

final class RestartDisplayTask implements Runnable {
   final ScreenCapturer screenCapturer;

   RestartDisplayTask(ScreenCapturer screenCapturer) {
      this.screenCapturer = screenCapturer;
   }

   @Override
   public final void run() {
      this.screenCapturer.virtualDisplay.release();
      this.screenCapturer.createVirtualDisplay();
   }
}
