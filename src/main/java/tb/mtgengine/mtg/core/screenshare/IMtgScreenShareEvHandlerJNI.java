package tb.mtgengine.mtg.core.screenshare;

import tb.selmelix.annotation.model.SccStroke;

/**
 * Callback set for screen-share and its annotation events, each method receiving the ids and
 * counts as primitive values plus SccStroke objects. Parameter types and order form the contract
 * with the caller, so changing a signature breaks every implementation at once.
 */
public interface IMtgScreenShareEvHandlerJNI {

    /**
     * screen share start
     *
     * @param userId  user id
     * @param shareId screen share Id
     */
    void onScreenShareStart(int userId, long shareId);

    /**
     * screen share stop
     *
     * @param userId user id
     */
    void onScreenShareStop(int userId);

    /**
     * screen share mute
     *
     * @param userId user id
     */
    void onScreenShareMute(int userId);

    /**
     * screen share umute
     *
     * @param userId user id
     */
    void onScreenShareUnmute(int userId);

    /**
     * screen share size changed
     *
     * @param uid      user id
     * @param width    screen width
     * @param height   screen height
     * @param rotation screen rotation
     */
    void onScreenSizeChanged(int uid, int width,
                             int height, int rotation);

    /**
     * screen share start error
     *
     * @param errorCode error code
     */
    void onStartScreenShareError(int errorCode);

    /**
     * first video frame arrived
     *
     * @param uid    user id
     * @param width  screen width
     * @param height screen height
     */
    void onFirstVideoFrame(int uid, int width, int height); // NOCC:WeakerAccess(JNI接口)

    /**
     * start annotation
     *
     * @param userId  user id
     * @param antSide annotation side
     */
    void onStartAnnotation(int userId, long antSide);

    /**
     * stop annotation
     *
     * @param userId  user id
     * @param antSide annotation side
     */
    void onStopAnnotation(int userId, long antSide);

    /**
     * start screen control
     *
     * @param uidMaster     controlling user id
     * @param uidControlled controlled user id
     */
    void onStartScreenControl(int uidMaster, int uidControlled);

    /**
     * stop screen control
     *
     * @param uidMaster     controlling user id
     * @param uidControlled controlled user id
     */
    void onStopScreenControl(int uidMaster, int uidControlled);

    /**
     * background picture add
     *
     * @param uid        user id
     * @param docId      document id
     * @param pageId     page id
     * @param szFilePath file path
     */
    void onAntBgPicAdd(int uid, long docId, long pageId, String szFilePath);

    /**
     * The baseline is Object changes synchronization events
     *
     * @param docId        document id
     * @param pageId       page id
     * @param canUndoCount count of strokes that can be undone
     * @param canRedoCount count of strokes that can be redone
     */
    void onStrokeCountChange(long docId, long pageId, int canUndoCount, int canRedoCount);

    /**
     * The baseline is Object add events
     *
     * @param docId  document id
     * @param pageId page id
     * @param stroke stroke
     */
    void onStrokeAdd(long docId, long pageId, SccStroke stroke);

    /**
     * The baseline is Object Append events
     *
     * @param docId  document id
     * @param pageId page id
     * @param stroke stroke
     */
    void onStrokeAppend(long docId, long pageId, SccStroke stroke);

    /**
     * The baseline is Object modify events
     *
     * @param docId  document id
     * @param pageId page id
     * @param stroke stroke
     */
    void onStrokeModify(long docId, long pageId, SccStroke stroke); // NOCC:WeakerAccess(JNI接口)

    /**
     * The baseline is Object Remove events
     *
     * @param docId       document id
     * @param pageId      page id
     * @param startIdx    start index
     * @param removeCount remove count
     */
    void onStrokeRemove(long docId, long pageId, int startIdx, int removeCount); // NOCC:WeakerAccess(JNI接口)

    /**
     * The baseline is Object Remove some events
     *
     * @param docId  document id
     * @param pageId page id
     */
    void onRemoveAllStroke(long docId, long pageId);
}
