package tb.selmelix.screenshare;

/**
 * App-side event handler: every method is empty, so a subclass overrides only the events it needs.
 */
public abstract class ISccLiveEvHandler {
    public void onLiveStateChanged(int liveState, int err) {
    }

    /**
     * profileJson is raw JSON text that the app parses itself.
     */
    public void onLiveProfile(String profileJson) {
    }

    public void onLiveLayoutType(int type) {
    }

    public void onLiveLayoutInfo(String strLayoutInfo) {
    }

    public void onLiveWatermark(String strSrc, int horzPos) {
    }

}
