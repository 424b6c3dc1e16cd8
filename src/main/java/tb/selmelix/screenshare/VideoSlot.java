package tb.selmelix.screenshare;

import android.view.ViewGroup;

import tb.selmelix.scc.core.render.SccVideoContainer;

/**
 * Tracks one rendered stream: owner uid, target view, stream id and its container.
 */
final class VideoSlot {
    int uid;
    ViewGroup renderView;
    String id;
    long streamId;
    boolean mirrored;
    SccVideoContainer container;
    final SelmeLix engine;

    /**
     * All fields but engine start at their defaults and are filled in after construction.
     */
    private VideoSlot(SelmeLix engine) {
        this.engine = engine;
    }

    // the extra parameter only gives outside callers access to the private constructor
    VideoSlot(SelmeLix engine, byte ignored) {
        this(engine);
    }

}
