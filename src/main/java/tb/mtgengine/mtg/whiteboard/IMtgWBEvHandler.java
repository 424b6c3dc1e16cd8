/*
 * Base class for whiteboard event callbacks with empty defaults, so a subclass overrides only the
 * events it needs. onCanStrokeDelete returns true unless overridden, which allows every deletion
 * request.
 */
package tb.mtgengine.mtg.whiteboard;

import android.graphics.Rect;

import tb.mtgengine.mtg.sync.MtgSyncInfo;

public abstract class IMtgWBEvHandler {
    public void onWhiteboardAdd(
            int uid, long wbID, int wbWidth, int wbHeight,
            String name, boolean shared, boolean transparent, String bkgndColor, String userData) {
    }
    
    public void onWhiteboardRemove(long wbID) {
    }

    public void onAnnotationAdd(int uid, long wbID, Rect displayArea) {
    }

    public void onAntError(long wbID, long pageID, int error) {
    }

    public boolean onCanStrokeDelete(int requestUid, int onwerUid) {
        return true;
    }

    public void onStrokeCountChange(long wbID, long pageID, int canUndoCount, int canRedoCount) {
    }

    public void onMtgSyncInfo(MtgSyncInfo info) {
    }
}
