package tb.selmelix.scc.wb;

import tb.selmelix.annotation.model.SccStroke;

/**
 * Stroke sync of an annotated document (whiteboard or shared screen), page by page.
 */
public interface AnnotationListener {
    void onStrokeAdd(long docId, long pageId, SccStroke stroke);

    void onStrokeAppend(long docId, long pageId, SccStroke stroke);

    void onStrokeModify(long docId, long pageId, SccStroke stroke);

    /**
     * Removal names the stroke by source id and stroke id, not by a stroke object.
     */
    void onStrokeRemove(long docId, long pageId, int sourceId, int strokeId);

    void onRemoveAllStroke(long docId, long pageId);

    /**
     * Carries a path string instead of a stroke.
     */
    void onAntBgPicAdd(long docId, long pageId, String path);
}
