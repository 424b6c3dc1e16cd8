package tb.mtgengine.mtg.gl;

import org.webrtc.SurfaceTextureHelper;

import tb.mtgengine.mtg.util.MtgLocalLog;

/**
 * Runs first on the capture texture's thread, once it exists; the frame rate itself reaches the
 * native side through nativeSetExternalFormat.
 */
public final class SurfaceTextureTask implements Runnable {
    private final SurfaceTextureHelper helper;
    private final int fps;

    public SurfaceTextureTask(SurfaceTextureHelper helper, int fps) {
        this.helper = helper;
        this.fps = fps;
    }

    @Override
    public final void run() {
        MtgLocalLog.info("screen capture texture ready, fps=" + this.fps);
    }
}
