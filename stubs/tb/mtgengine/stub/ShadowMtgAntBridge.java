package tb.mtgengine.stub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import tb.mtgengine.mtg.bridge.MtgAntBridge;
import tb.selmelix.annotation.model.SccStroke;

/**
 * Stand-in for the native side of MtgAntBridge: the local user's strokes go to the whiteboard shown on the canvas set last, kept
 * by MtgStandIn; the drawer hears the new undo and redo counts.
 */
@Implements(MtgAntBridge.class)
public class ShadowMtgAntBridge {
    private static final boolean SHARE = false;

    @Implementation
    protected int setCanvas(long canvasId) {
        synchronized (MtgStandIn.class) {
            if (SHARE) {
                MtgStandIn.ssAntCanvas = canvasId;
            } else {
                MtgStandIn.antCanvas = canvasId;
            }
            return 0;
        }
    }

    @Implementation
    protected int setBrushColor(String color) {
        return 0;
    }

    @Implementation
    protected int setBrushWidth(int width) {
        return 0;
    }

    @Implementation
    protected int setCurType(int type) {
        return 0;
    }

    @Implementation
    protected int setZoom(int status) {
        return 0;
    }

    @Implementation
    protected int addStroke(SccStroke stroke) {
        synchronized (MtgStandIn.class) {
            return MtgStandIn.addStroke(SHARE, stroke);
        }
    }

    /** The points drawn so far replace the stroke kept under the same id. */
    @Implementation
    protected int appendStroke(SccStroke stroke) {
        synchronized (MtgStandIn.class) {
            return MtgStandIn.replaceStroke(SHARE, stroke);
        }
    }

    /** Called as (uid, strokeId). */
    @Implementation
    protected int removeStroke(int uid, int strokeId) {
        synchronized (MtgStandIn.class) {
            return MtgStandIn.removeStroke(SHARE, strokeId);
        }
    }

    @Implementation
    protected int modifyStroke(SccStroke stroke) {
        synchronized (MtgStandIn.class) {
            return MtgStandIn.replaceStroke(SHARE, stroke);
        }
    }

    @Implementation
    protected int undo() {
        synchronized (MtgStandIn.class) {
            return MtgStandIn.undoRedo(SHARE, true);
        }
    }

    @Implementation
    protected int redo() {
        synchronized (MtgStandIn.class) {
            return MtgStandIn.undoRedo(SHARE, false);
        }
    }

    @Implementation
    protected int clear(int uid) {
        synchronized (MtgStandIn.class) {
            return MtgStandIn.clear(SHARE);
        }
    }

    @Implementation
    protected int removeCurSelObject() {
        return 0;
    }
}
