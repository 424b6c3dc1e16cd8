/*
 * Logs the frame rate for the last two-second window and tracks consecutive windows with no
 * frames, then clears the count and reschedules itself.
 */
package tb.mtgengine.mtg.capture.screenshare;

import tb.mtgengine.mtg.util.MtgLocalLog;

final class FpsReporter implements Runnable {
   final CaptureStatistics statistics;

   FpsReporter(CaptureStatistics statistics) {
      this.statistics = statistics;
   }

   @Override
   public final void run() {
      // The rate is frameCount per 2000 ms scaled to one second. For example, 50 frames gives 25.
      MtgLocalLog.info("screenshare capture fps=" + Math.round((float)this.statistics.frameCount * 1000.0F / 2000.0F));
      if (this.statistics.frameCount == 0) {
         ++this.statistics.freezeCount;
         // With 2000 ms per window, this reaches 4000 ms after two consecutive empty windows.
         if (this.statistics.freezeCount * 2000 >= 4000 && this.statistics.observer != null) {
            MtgLocalLog.info("screenshare freezed");
         }
      } else {
         this.statistics.freezeCount = 0;
      }

      this.statistics.frameCount = 0;
      this.statistics.surfaceTextureHelper.getHandler().postDelayed(this, 2000L);
   }
}
