/*
 * Replaces the capturer's virtual display with a new one at its current width and height.
 */
package tb.selmelix.scc.screencapture;

final class RestartCaptureTask implements Runnable {
    final ScreenCapturer this_;

    RestartCaptureTask(ScreenCapturer this_) {
        this.this_ = this_;
    }

    @Override
    public void run() {

        this_.virtualDisplay.release();
        this_.createVirtualDisplay();
    }
}
