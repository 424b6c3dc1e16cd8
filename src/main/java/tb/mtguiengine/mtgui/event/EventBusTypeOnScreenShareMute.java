/*
 * Holds one user id, given to the constructor, in a public field that stays writable afterwards.
 */
package tb.mtguiengine.mtgui.event;

public class EventBusTypeOnScreenShareMute {
    public int uid = 0;
    public EventBusTypeOnScreenShareMute(int uid) {
        this.uid = uid;
    }
}
