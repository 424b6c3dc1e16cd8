package tb.mtguiengine.mtgui.view.chat;

/**
 * A member that a private chat message can be sent to.
 */
public class Partner {
    /**
     * A plain holder. getUserName returns the name given to setUserDisplayName.
     */
    private int uid;
    private String userDisplayName;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userDisplayName;
    }

    public void setUserDisplayName(String userDisplayName) {
        this.userDisplayName = userDisplayName;
    }
}
