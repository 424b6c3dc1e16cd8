package tb.selmelix.scc.bridge;

import tb.selmelix.scc.core.wb.ISccWBEvHandlerJNI;

/**
 * Whiteboard bridge; canvases are named by their view's hash, whiteboards by the returned doc id.
 */
public class SccWBBridge {

    public native int setEventHandler(ISccWBEvHandlerJNI handler);

    /**
     * The returned doc id is what removeWhiteboard and setCanvasWhiteboard take.
     */
    public final native long addWhiteboard(String name, boolean isLocal, int width, int height,
                                           boolean transparent, String bgPath, String bgUrl);

    public final native int removeWhiteboard(long docId);

    /**
     * canvasId is the hash of the canvas's view, and the same value must be given to removeCanvas.
     */
    public final native int addCanvas(int canvasId);

    public final native int removeCanvas(int canvasId);

    public final native int setCanvasWhiteboard(int canvasId, long docId, String bgPath);
}
