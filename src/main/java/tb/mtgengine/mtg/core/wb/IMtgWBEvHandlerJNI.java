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
    void onAnnotationAdd(int type, long who, Rect rcReference); // NOCC:WeakerAccess(JNI接口)

    /*
     * Annotation End;
     */


    /*
     * Whiteboard Begin;
     */

    /**
     * The baseline is Whiteboard add events
     *
     * @param docType
     * @param docId
     * @param pageCount
     * @param pageIndex
     * @param who
     * @param allUser
     * @param enableAnt
     * @param url
     * @param title
     */
    void onWhiteboardAdd(int docType, long docId, int pageCount, int pageIndex, // NOCC:WeakerAccess(JNI接口)
                         String who, boolean allUser, boolean enableAnt,
                         String url, String title);


    /**
     * The baseline is Whiteboard Remove events
     *
     * @param oid
     */
    void onWhiteboardRemove(long oid); // NOCC:WeakerAccess(JNI接口)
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

    /**
     * Carries two codes: errCode as a long and statusCode as an int, kept as separate values.
     */
    void onAntError(long antType, long errCode, int statusCode); // NOCC:WeakerAccess(JNI接口)

    /**
     * Delivers the whole MtgSyncInfo object rather than separate fields.
     */
    void onMtgSyncInfo(MtgSyncInfo mtgSyncInfo); // NOCC:WeakerAccess(JNI接口)
}
