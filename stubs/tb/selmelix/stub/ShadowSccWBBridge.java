package tb.selmelix.stub;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import tb.selmelix.scc.bridge.SccWBBridge;
import tb.selmelix.scc.core.wb.ISccWBEvHandlerJNI;

/**
 * Stand-in for the native whiteboard engine: the room's whiteboards by doc id and the canvas
 * showing each. A board added by this user is created at once; one added by a remote user
 * (addRemoteWhiteboard) is announced through the handler.
 */
@Implements(SccWBBridge.class)
public class ShadowSccWBBridge {
    public static ISccWBEvHandlerJNI handler;
    /** Whiteboards by doc id: their names. */
    public static final Map<Long, String> whiteboards = new LinkedHashMap<>();
    /** Canvases by view id: the doc id shown, 0 for none. */
    public static final Map<Integer, Long> canvases = new LinkedHashMap<>();

    static void clear() {
        handler = null;
        whiteboards.clear();
        canvases.clear();
    }

    /** A remote user adds a whiteboard; returns its doc id. */
    public static long addRemoteWhiteboard(int uid, String name, int width, int height) {
        long docId = 1000 + SelmeLixStandIn.newHandle();
        whiteboards.put(docId, name);
        ISccWBEvHandlerJNI h = handler;
        if (h != null) {
            SelmeLixStandIn.post(() -> h.onWhiteboardReady(uid, docId, width, height, false));
        }
        return docId;
    }

    @Implementation
    protected int setEventHandler(ISccWBEvHandlerJNI h) {
        handler = h;
        return 0;
    }

    @Implementation
    protected long addWhiteboard(String name, boolean isLocal, int width, int height, boolean transparent,
                                 String bgPath, String bgUrl) {
        if (SelmeLixStandIn.room == null) {
            return 0;
        }
        long docId = 1000 + SelmeLixStandIn.newHandle();
        whiteboards.put(docId, name);
        return docId;
    }

    @Implementation
    protected int removeWhiteboard(long docId) {
        return whiteboards.remove(docId) == null ? 3 : 0;
    }

    @Implementation
    protected int addCanvas(int canvasId) {
        canvases.put(canvasId, 0L);
        return 0;
    }

    @Implementation
    protected int removeCanvas(int canvasId) {
        return canvases.remove(canvasId) == null ? 3 : 0;
    }

    @Implementation
    protected int setCanvasWhiteboard(int canvasId, long docId, String bgPath) {
        if (!canvases.containsKey(canvasId) || !whiteboards.containsKey(docId)) {
            return 3;
        }
        canvases.put(canvasId, docId);
        return 0;
    }
}
