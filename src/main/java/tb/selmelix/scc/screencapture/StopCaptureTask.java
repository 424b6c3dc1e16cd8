/*
 * Tears down capture on the texture helper's thread: it stops frame delivery, tells the observer,
 * cancels the pending fps report and drops the monitor, then releases the display and stops the
 * projection, nulling each so startCapture can build them again.
 */
package tb.selmelix.scc.screencapture;

final class StopCaptureTask implements Runnable {
    final ScreenCapturer this_;

    StopCaptureTask(ScreenCapturer this_) {
        this.this_=this_;
    }

    @Override
    public void run() {
        this_.textureHelper.stopListening();
        this_.capturerObserver.onCapturerStopped();
        FpsMonitor monitor = this_.fpsMonitor;
        // Removing the reporter ends its two-second repost loop.
        monitor.textureHelper.getHandler().removeCallbacks(monitor.reporter);
        this_.fpsMonitor = null;
        if (this_.virtualDisplay != null) {
            this_.virtualDisplay.release();
            this_.virtualDisplay = null;
        }

        if (this_.mediaProjection != null) {
            this_.mediaProjection.unregisterCallback(this_.projectionCallback);
            this_.mediaProjection.stop();
            this_.mediaProjection = null;
        }
    }
}
