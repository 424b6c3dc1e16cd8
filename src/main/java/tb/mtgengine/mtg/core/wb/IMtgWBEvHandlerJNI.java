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
    void onStrokeCountChange(long oid, long type, int totalNum, int curNum);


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

    void onStrokeAdd(long antType, long oid, SccStroke stroke);

    /**
     * Same shape as onStrokeAdd: antType selects the annotation kind, oid the object the stroke
     * belongs to.
     */
    void onStrokeAppend(long antType, long oid, SccStroke stroke); // NOCC:WeakerAccess(JNI接口)

    void onStrokeModify(long antType, long oid, SccStroke stroke); // NOCC:WeakerAccess(JNI接口)

    /**
     * Removes removeCount strokes starting at startIdx of object oid, for example startIdx 2 with
     * removeCount 3 covers indices 2 to 4.
     */
    void onStrokeRemove(long antType, long oid, int startIdx, int removeCount); // NOCC:WeakerAccess(JNI接口)


    /*
     * ScrAnnotation End;
     */

    /**
     * The baseline is Object Remove all events
     *
     * @param antType annotation type
     * @param pageId  page id
     */
    void onRemoveAllStroke(long antType, long pageId);

    void onAntError(long docId, long pageId, int errorCode); // NOCC:WeakerAccess(JNI接口)

    /**
     * Delivers the whole MtgSyncInfo object rather than separate fields.
     */
    void onMtgSyncInfo(MtgSyncInfo mtgSyncInfo); // NOCC:WeakerAccess(JNI接口)
}
