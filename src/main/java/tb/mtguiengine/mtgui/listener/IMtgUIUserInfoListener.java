/*
 * Abstract adapter with empty bodies for every user and user-video callback, so a subclass
 * overrides only the events it cares about. It also gives no-op bodies for the four
 * IMtgUIUserVideoInfoListener methods, so a subclass compiles without writing them.
 */
package tb.mtguiengine.mtgui.listener;

import tb.mtguiengine.mtgui.model.MtgUserVideo;

public abstract class IMtgUIUserInfoListener implements IMtgUIUserVideoInfoListener {
    // user leave
    public void onUserLeave() {}

    // user displayname change
    public void onUserDisplayNameChange(String requestUserDisplayName) {}

    // user permissions change
    public void onUserPermissionChange(int permissions) {}

    // user request permissions change
    public void onUserReqPermissionChange(int requestPermissions) {}

    // user status change
    public void onUserStatusChange(int status) {}

    /**
     * Device add and remove pass the whole MtgUserVideo, while the per-device updates below pass
     * only a device id string.
     */
    public void onUserVideoDeivceAdd(MtgUserVideo mtgUserVideo) {}

    public void onUserVideoDeviceRemove(MtgUserVideo mtgUserVideo) {}

    public void onUserVideoPermissionChange(String deviceId, int permiss) {}
    public void onUserVideoReqPermissionChange(String deviceId, int permiss) {}
    public void onUserVideoStatusChange(String deviceId, int status) {}
    public void onUserVideoSourceNameChange(String deviceId, String sourceName) {}
}
