package tb.selmelix.scc.wb;

/**
 * App-side whiteboard events: every method is empty (stroke deletion is allowed), so a subclass
 * overrides only the events it needs.
 */
public abstract class ISccWBEvHandler {
    public void onWhiteboardReady(int uid, long docId, int width, int height, boolean transparent) {
    }

    public void onWhiteboardRemove(long docId) {
    }

    /**
     * errCode 801: too many strokes on the page; 803: too many points in one stroke.
     */
    public void onAntError(long docId, long pageId, int errCode) {
    }

    /**
     * Default true, so any request is allowed whoever owns the stroke. Override to decide per
     * requester and owner.
     */
    public boolean onCanStrokeDelete(int requestUid, int ownerUid) {
        return true;
    }
}
