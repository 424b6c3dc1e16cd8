package tb.mtgengine.mtg.core.wb;

import android.graphics.Rect;

import tb.mtgengine.mtg.sync.MtgSyncInfo;
import tb.selmelix.annotation.model.SccStroke;

/**
 * Callback set for whiteboard and annotation events; several methods share names and argument
 * shapes with the screen-share interface, so one class can serve both.
 */
public interface IMtgWBEvHandlerJNI {


    /*
     * Common Begin;
     */
    void onStrokeCountChange(long docId, long pageId, int canUndoCount, int canRedoCount);


    /*
     * Common End;
     */


    /*
     * Annotation Begin;
     */
    /**
     * The baseline is Annotation add events
     */
    void onAnnotationAdd(int uid, long wbId, Rect displayArea); // NOCC:WeakerAccess(JNI接口)

    /*
     * Annotation End;
     */


    /*
     * Whiteboard Begin;
     */

    /**
     * The baseline is Whiteboard add events
     *
     * @param uid
     * @param wbId
     * @param width
     * @param height
     * @param name
     * @param shared
     * @param transparent
     * @param bkgndColor
     * @param userData
     */
    void onWhiteboardAdd(int uid, long wbId, int width, int height, // NOCC:WeakerAccess(JNI接口)
                         String name, boolean shared, boolean transparent,
                         String bkgndColor, String userData);


    /**
     * The baseline is Whiteboard Remove events
     *
     * @param wbId
     */
    void onWhiteboardRemove(long wbId); // NOCC:WeakerAccess(JNI接口)
    /*
     * Whiteboard End;
     */

    /*
     * ScrAnnotation;
     */

    void onStrokeAdd(long docId, long pageId, SccStroke stroke);

    void onStrokeAppend(long docId, long pageId, SccStroke stroke); // NOCC:WeakerAccess(JNI接口)

    void onStrokeModify(long docId, long pageId, SccStroke stroke); // NOCC:WeakerAccess(JNI接口)

    /**
     * Removes removeCount strokes starting at startIdx of page pageId, for example startIdx 2 with
     * removeCount 3 covers indices 2 to 4.
     */
    void onStrokeRemove(long docId, long pageId, int startIdx, int removeCount); // NOCC:WeakerAccess(JNI接口)


    /*
     * ScrAnnotation End;
     */

    /**
     * The baseline is Object Remove all events
     *
     * @param docId  document id
     * @param pageId page id
     */
    void onRemoveAllStroke(long docId, long pageId);

    void onAntError(long docId, long pageId, int errorCode); // NOCC:WeakerAccess(JNI接口)

    /**
     * Delivers the whole MtgSyncInfo object rather than separate fields.
     */
    void onMtgSyncInfo(MtgSyncInfo mtgSyncInfo); // NOCC:WeakerAccess(JNI接口)
}
