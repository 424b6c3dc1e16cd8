package tb.selmelix.scc.screencapture;

import org.webrtc.CapturerObserver;
import org.webrtc.SurfaceTextureHelper;

/**
 * Counts captured frames per 2000 ms window on the helper's thread, where FpsReporter logs the
 * rate and freezes.
 */
final class FpsMonitor {
    final SurfaceTextureHelper textureHelper;
    final CapturerObserver listener;
    final Runnable reporter;
    /**
     * Both counters start at zero and are package-private, for FpsReporter to read and update.
     */
    int capturedFrames;
    int idleCount;

    FpsMonitor(SurfaceTextureHelper textureHelper, CapturerObserver listener) {
        // Checked before anything is posted; listener is not checked and may be null.
        if (textureHelper == null) {
            throw new IllegalArgumentException("SurfaceTextureHelper is null");
        }
        this.textureHelper = textureHelper;
        this.listener = listener;
        // Assigned before the post below, so the field and the posted runnable are the same
        // object.
        this.reporter = new FpsReporter(this);
        // The first report runs one interval after construction, then reposts itself.
        textureHelper.getHandler().postDelayed(this.reporter, 2000L);
    }
}
