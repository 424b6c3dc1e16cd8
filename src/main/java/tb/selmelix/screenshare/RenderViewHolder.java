package tb.selmelix.screenshare;

import android.view.ViewGroup;

import tb.selmelix.scc.core.render.SccVideoRenderView;

/**
 * Holds the render view, its container and uid for one user.
 */
final class RenderViewHolder {
    SccVideoRenderView renderView;
    final ScreenShareKitImpl engine;
    ViewGroup container;
    int uid;

    private RenderViewHolder(ScreenShareKitImpl engine) {
        super();
        this.engine = engine;
    }

    // Entry point for the engine, which cannot reach the private constructor
    RenderViewHolder(ScreenShareKitImpl engine, byte unused) {
        this(engine);
    }
}
