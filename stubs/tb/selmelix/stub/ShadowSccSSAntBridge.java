package tb.selmelix.stub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import tb.selmelix.annotation.model.SccStroke;
import tb.selmelix.scc.bridge.SccSSAntBridge;

/**
 * Stand-in for the native annotation bridge of the shared screen: the same stroke store as
 * ShadowSccAntBridge.
 */
@Implements(SccSSAntBridge.class)
public class ShadowSccSSAntBridge {
    @Implementation
    protected int setCanvas(long canvasId) {
        ShadowSccAntBridge.canvas = canvasId;
        return 0;
    }

    @Implementation
    protected int setCurType(int type) {
        return 0;
    }

    @Implementation
    protected int setBrushWidth(int width) {
        return 0;
    }

    @Implementation
    protected int setBrushColor(String color) {
        return 0;
    }

    @Implementation
    protected int setZoom(int status) {
        return 0;
    }

    @Implementation
    protected int undo() {
        return 0;
    }

    @Implementation
    protected int redo() {
        return 0;
    }

    @Implementation
    protected int clear(int uid) {
        ShadowSccAntBridge.strokes.removeIf(s -> uid == 0 || s.uidOwner == uid);
        return 0;
    }

    @Implementation
    protected int addStroke(SccStroke stroke) {
        return ShadowSccAntBridge.add(stroke);
    }

    @Implementation
    protected int modifyStroke(SccStroke stroke) {
        return 0;
    }

    @Implementation
    protected int appendStroke(SccStroke stroke) {
        return 0;
    }

    @Implementation
    protected int removeStroke(int strokeId, int count) {
        return ShadowSccAntBridge.remove(strokeId);
    }

    @Implementation
    protected int removeAllStroke() {
        ShadowSccAntBridge.strokes.clear();
        return 0;
    }
}
