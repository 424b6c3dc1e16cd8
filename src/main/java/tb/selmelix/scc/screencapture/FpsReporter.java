/*
 * Logs the capture frame rate from counts kept in a shared monitor, tracks consecutive periods
 * with no frames, then resets the count and reposts itself on the texture helper's handler every
 * 2000 ms.
 */
package tb.selmelix.scc.screencapture;

import tb.selmelix.scc.util.Logger;

final class FpsReporter implements Runnable {
    final FpsMonitor monitor;
    FpsReporter(FpsMonitor monitor) {
        this.monitor=monitor;
    }
    @Override
    public void run() {
        // The count covers 2000 ms, so 50 frames logs round(50 * 1000 / 2000) = 25.
        Logger.info("screenshare capture fps=" + Math.round(monitor.capturedFrames * 1000f / 2000f));
        if (monitor.capturedFrames == 0) {
            monitor.idleCount++;
            if (monitor.idleCount * 2000 >= 4000 && monitor.listener != null)
                Logger.info("screenshare freezed");
        } else {
            monitor.idleCount = 0;
        }
        monitor.capturedFrames = 0;
        monitor.textureHelper.getHandler().postDelayed(this, 2000L);
    }
}
