/*
 * Pairs a user id with a start timestamp, both given to the constructor, in public fields that
 * stay writable afterwards.
 */
package tb.mtguiengine.mtgui.event;

public class EventBusTypeOnScreenShareStart {
    public int uid = 0;
    public long timestampStart = 0;
    public EventBusTypeOnScreenShareStart(int uid, long timestampStart) {
        this.uid = uid;
        this.timestampStart = timestampStart;
    }
}
