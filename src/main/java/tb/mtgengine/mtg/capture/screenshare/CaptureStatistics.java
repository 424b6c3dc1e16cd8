/*
 * Counts frames delivered on a SurfaceTextureHelper's handler thread and reports the capture rate
 * every two seconds through FpsReporter. The constructor schedules the first report, and each
 * report reschedules the next on the same handler. As a result, frameCount and freezeCount are
 * read and written only on that thread. Cancelling the report requires removing reportRunnable
 * from the same handler, as release does.
 */
package tb.mtgengine.mtg.capture.screenshare;

import org.webrtc.CapturerObserver;
import org.webrtc.SurfaceTextureHelper;

public final class CaptureStatistics {
   private static final String TAG = "ScreenShareStatistics";
   private static final int FPS_INTERVAL_MS = 2000;
   private static final int FREEZE_TIMEOUT_MS = 4000;
   final SurfaceTextureHelper surfaceTextureHelper;
   final CapturerObserver observer;
   int frameCount;
   final Runnable reportRunnable;
   int freezeCount;

   public CaptureStatistics(SurfaceTextureHelper surfaceTextureHelper, CapturerObserver observer) {
      if (surfaceTextureHelper == null) {
         throw new IllegalArgumentException("SurfaceTextureHelper is null");
      } else {
         this.reportRunnable = new FpsReporter(this);
         this.surfaceTextureHelper = surfaceTextureHelper;
         this.observer = observer;
         this.frameCount = 0;
         this.freezeCount = 0;
         // The first report runs FPS_INTERVAL_MS after construction, so it covers the frames
         // counted during that window.
         surfaceTextureHelper.getHandler().postDelayed(this.reportRunnable, 2000L);
      }
   }

   /**
    * Frame counting must happen on the handler's looper thread, because the reporter resets
    * frameCount there without any locking.
    */
   private void checkThread() {
      SurfaceTextureHelper helper = this.surfaceTextureHelper;
      if (java.lang.Thread.currentThread() != helper.getHandler().getLooper().getThread()) {
         throw new IllegalStateException("Wrong thread");
      }
   }

   private void addFrame() {
      this.checkThread();
      ++this.frameCount;
   }

   /**
    * After this call no further reports run, since each report is what schedules the next one.
    */
   private void release() {
      SurfaceTextureHelper sTextureHelper = this.surfaceTextureHelper;
      sTextureHelper.getHandler().removeCallbacks(this.reportRunnable);
   }
}
