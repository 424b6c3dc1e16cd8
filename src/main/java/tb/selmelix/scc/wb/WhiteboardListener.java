package tb.selmelix.scc.wb;

/**
 * Whiteboards of the room as the engine reports them, including this user's own.
 */
public interface WhiteboardListener {
    void onSessionEnd();

    /**
     * Same arguments as ISccWBEvHandler.onWhiteboardReady.
     */
    void onWhiteboardReady(int uid, long docId, int width, int height, boolean transparent);

    void onWhiteboardRemove(long docId);
}
