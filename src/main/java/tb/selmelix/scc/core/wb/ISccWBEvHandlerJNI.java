/*
 * Declares the whiteboard events: a document becoming ready with its size and transparency, its
 * removal, stroke changes scoped by document and page, a background picture, and annotation
 * errors.
 */
package tb.selmelix.scc.core.wb;

import tb.selmelix.annotation.model.SccStroke;

/**
 * Whiteboard callbacks the native engine makes; the implementation moves them to the main thread.
 */
public interface ISccWBEvHandlerJNI {
    void onWhiteboardReady(int uid, long docId, int width, int height, boolean transparent);

    void onWhiteboardRemove(long docId);

    void onStrokeAdd(long docId, long pageId, SccStroke stroke);

    void onStrokeAppend(long docId, long pageId, SccStroke stroke);

    void onStrokeModify(long docId, long pageId, SccStroke stroke);

    /**
     * Identifies the stroke by source id and stroke id rather than by a stroke object.
     */
    void onStrokeRemove(long docId, long pageId, int sourceId, int strokeId);

    void onRemoveAllStroke(long docId, long pageId);

    void onAntBgPicAdd(long docId, long pageId, String path);

    void onAntError(long docId, long pageId, int errCode);
}
