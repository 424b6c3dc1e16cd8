package tb.mtgengine.mtg;

import android.view.ViewGroup;

import tb.mtgengine.mtg.core.render.MtgVideoContainer;

/**
 * One video canvas: the app's view, the render container put in it, and the native render
 * bound to it (renderId 0 means released).
 */
final class CanvasInfo {
    ViewGroup parentView;
    MtgVideoContainer videoContainer;
    long renderId;
    int uid;
    String sourceId;
    boolean added;
    final MtgEngine engine;

    /**
     * The byte argument is never read, and only engine is set.
     */
    CanvasInfo(MtgEngine engine, byte unused) {
        this.engine = engine;
    }
}
