package tb.selmelix.scc.gl;

import org.webrtc.SurfaceTextureHelper;

import tb.selmelix.scc.util.Logger;

/**
 * First task on the capture's texture thread: logs that the thread runs and at what frame rate
 * the share was asked for.
 */
public final class SurfaceTextureTask implements Runnable {
    private final SurfaceTextureHelper helper;
    private final int fps;

    public SurfaceTextureTask(SurfaceTextureHelper helper, int fps) {
        this.helper = helper;
        this.fps = fps;
    }

    @Override
    public void run() {
        // The name is that of the helper's handler thread, whichever thread runs this; a null
        // helper throws here.
        Logger.info("screenshare texture thread " + helper.getHandler().getLooper().getThread().getName() + ", fps=" + fps);
    }
}
