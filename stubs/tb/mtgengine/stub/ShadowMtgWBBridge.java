package tb.mtgengine.stub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import tb.mtgengine.mtg.bridge.MtgWBBridge;
import tb.mtgengine.mtg.core.wb.IMtgWBEvHandlerJNI;
import tb.mtgengine.mtg.sync.MtgSyncInfo;

/**
 * Stand-in for the native side of MtgWBBridge: the meeting's whiteboards, kept by MtgStandIn, and
 * which board each canvas shows.
 */
@Implements(MtgWBBridge.class)
public class ShadowMtgWBBridge {
    @Implementation
    protected int setEventHandler(IMtgWBEvHandlerJNI handler) {
        MtgStandIn.wbHandler = handler;
        return 0;
    }

    @Implementation
    protected int setMtgSyncInfo(MtgSyncInfo syncInfo) {
        return 0;
    }

    @Implementation
    protected long addWhiteboard(String name, boolean clear) {
        synchronized (MtgStandIn.class) {
            return MtgStandIn.addWhiteboard(name);
        }
    }

    @Implementation
    protected int removeWhiteboard(long wbId) {
        synchronized (MtgStandIn.class) {
            return MtgStandIn.removeWhiteboard(wbId);
        }
    }

    @Implementation
    protected int addCanvas(long canvasId) {
        synchronized (MtgStandIn.class) {
            MtgStandIn.wbCanvases.put(canvasId, 0L);
            return 0;
        }
    }

    @Implementation
    protected int removeCanvas(long canvasId) {
        synchronized (MtgStandIn.class) {
            return MtgStandIn.wbCanvases.remove(canvasId) == null ? 3 : 0;
        }
    }

    @Implementation
    protected int setCanvasWhiteboard(long canvasId, long wbId, String name) {
        synchronized (MtgStandIn.class) {
            if (!MtgStandIn.boards.containsKey(wbId)) {
                return 3;
            }
            MtgStandIn.wbCanvases.put(canvasId, wbId);
            return 0;
        }
    }

    @Implementation
    protected int getWhiteboardCount() {
        return MtgStandIn.boards.size();
    }

    @Implementation
    protected long getWhiteboardIdByIdx(int idx) {
        synchronized (MtgStandIn.class) {
            return idx < 0 || idx >= MtgStandIn.boards.size() ? 0 : (Long) MtgStandIn.boards.keySet().toArray()[idx];
        }
    }
}
