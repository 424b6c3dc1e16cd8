package tb.selmelix.scc.core.live;

/**
 * Callbacks the native engine makes; the JNI handler implements each and moves it to the main thread.
 */
public interface ISccLiveEvHandlerJNI {
    /**
     * err comes with every state change; profile and layout info arrive as raw strings.
     */
    void onLiveStateChanged(int liveState, int err);
    void onLiveProfile(String profileJson);
    void onLiveLayoutType(int type);
    void onLiveLayoutInfo(String strLayoutInfo);
    void onLiveWatermark(String strSrc, int horzPos);
}
