package tb.selmelix.scc.listener;

/**
 * Screen-share events the kit itself handles (zoom bounds of the render views, annotation pages),
 * besides the app's handler.
 */
public interface ScreenShareListener {
    void onFirstVideoFrame(int width, int height);

    void onScreenSizeChanged(int width, int height, int rotation);

    /**
     * ownerUid is an int here, while the JNI callbacks pass user ids as long.
     */
    void onStartAnnotation(int ownerUid, long docId);

    /**
     * Carries only the docId, not the owner that start gave.
     */
    void onStopAnnotation(long docId);

    /**
     * All shares of the room are gone.
     */
    void onCleared();
}
