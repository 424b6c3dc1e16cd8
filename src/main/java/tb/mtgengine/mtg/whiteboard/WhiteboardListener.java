/*
 * Callbacks for whiteboards added by a user or removed.
 */
package tb.mtgengine.mtg.whiteboard;

public interface WhiteboardListener {
    void onWhiteboardAdd(int byUid, long wbId);

    void onWhiteboardRemove(long wbId);
}
