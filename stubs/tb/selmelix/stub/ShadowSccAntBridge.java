package tb.selmelix.stub;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import tb.selmelix.annotation.model.SccStroke;
import tb.selmelix.scc.bridge.SccAntBridge;

/**
 * Stand-in for the native whiteboard annotation bridge: keeps the strokes sent on the canvas set
 * last and numbers them as the engine does. ShadowSccSSAntBridge shares it for the shared screen.
 */
@Implements(SccAntBridge.class)
public class ShadowSccAntBridge {
    /** Strokes sent, in order; a removed one leaves the list. */
    public static final List<SccStroke> strokes = new ArrayList<>();
    public static long canvas;
    private static int sNextStrokeId;

    static void clear() {
        strokes.clear();
        canvas = 0;
        sNextStrokeId = 0;
    }

    static int add(SccStroke stroke) {
        stroke.id = ++sNextStrokeId;
        strokes.add(stroke);
        return 0;
    }

    static int remove(int strokeId) {
        return strokes.removeIf(s -> s.id == strokeId) ? 0 : 3;
    }

    @Implementation
    protected int setCanvas(long canvasId) {
        canvas = canvasId;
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
        strokes.removeIf(s -> uid == 0 || s.uidOwner == uid);
        return 0;
    }

    @Implementation
    protected int addStroke(SccStroke stroke) {
        return add(stroke);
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
        return remove(strokeId);
    }

    @Implementation
    protected int removeAllStroke() {
        strokes.clear();
        return 0;
    }
}
