/*
 * Callbacks for changes to one video device of a user, each naming the device by its String id.
 */
package tb.mtguiengine.mtgui.listener;

public interface IMtgUIUserVideoInfoListener {

    void onUserVideoPermissionChange(String deviceId, int permiss);
    void onUserVideoReqPermissionChange(String deviceId, int permiss);
    void onUserVideoStatusChange(String deviceId, int status);
    void onUserVideoSourceNameChange(String deviceId, String sourceName);

}
