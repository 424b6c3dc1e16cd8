/*
 * Holds process-wide static settings: a video profile, where -1 becomes 3, and a network-display
 * flag. Both keep the Java defaults 0 and false until set.
 */
package tb.mtguiengine.mtgui.model;

public class MtgUIMeetingInfo {

    private static int sProfile;
    private static boolean sShowNetwork;

    public static void setVideoProfile(int videoProfile) {
        if (videoProfile == -1) {
            // 未指定时使用默认视频档位
            sProfile = 3;
        } else {
            sProfile = videoProfile;
        }
    }

    public static int getProfile() {
        return sProfile;
    }

    public static void setShowNetwork(boolean showNetwork) {
        sShowNetwork = showNetwork;
    }

    public static boolean getShowNetwork() {
        return sShowNetwork;
    }
}
