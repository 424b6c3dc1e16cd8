/*
 * Holds one user id, given to the constructor, in a public field that stays writable afterwards.
 */
package tb.mtguiengine.mtgui.event;

public class EventBusTypeOnScreenShareStop {
    public int uid = 0;

    public EventBusTypeOnScreenShareStop(int uid) {
        this.uid = uid;
    }
}
