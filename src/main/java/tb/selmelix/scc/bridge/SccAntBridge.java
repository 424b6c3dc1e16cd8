package tb.selmelix.scc.bridge;

import tb.selmelix.annotation.model.SccStroke;

/**
 * Annotation bridge of the whiteboard canvases: brush settings and stroke sync.
 */
public class SccAntBridge {

    /**
     * The native methods are bound by name, so renaming this class, its package or a method breaks
     * the link unless the library registers them itself.
     */
    public final native int setCanvas(long canvasId);

    public final native int setCurType(int type);

    public final native int setBrushWidth(int width);

    public final native int setBrushColor(String color);

    public final native int setZoom(int status);

    public final native int undo();

    public final native int redo();

    public final native int clear(int id);

    /**
     * On 0 the engine has given the stroke its id.
     */
    public final native int addStroke(SccStroke stroke);

    public final native int modifyStroke(SccStroke stroke);

    public final native int appendStroke(SccStroke stroke);

    /**
     * count strokes are removed starting from index.
     */
    public final native int removeStroke(int index, int count);

    public final native int removeAllStroke();
}
