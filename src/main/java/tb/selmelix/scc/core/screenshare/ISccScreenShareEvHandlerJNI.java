/*
 * Declares the screen-share events: share lifecycle keyed by a share id, the first frame and later
 * size changes, annotation sessions, and stroke edits on the shared screen, each stroke event
 * naming a user and a stroke id.
 */
package tb.selmelix.scc.core.screenshare;

import tb.selmelix.annotation.model.SccStroke;

/**
 * Callbacks the native engine makes; the JNI handler implements each and moves it to the main thread.
 */
public interface ISccScreenShareEvHandlerJNI {
    void onScreenShareStart(int shareId, long userId);
    void onScreenShareStop(int shareId);
    void onScreenShareMute(int shareId);
    void onScreenShareUnmute(int shareId);
    void onFirstVideoFrame(int shareId, int width, int height);
    void onScreenSizeChanged(int shareId, int width, int height, int rotation);
    void onStartAnnotation(int shareId, long userId);
    void onStopAnnotation(int shareId, long userId);
    /**
     * Carries only an error code, with no share id.
     */
    void onStartScreenShareError(int errCode);
    void onStrokeAdd(long userId, long strokeId, SccStroke stroke);
    void onStrokeAppend(long userId, long strokeId, SccStroke stroke);
    void onStrokeModify(long userId, long strokeId, SccStroke stroke);
    /**
     * Removes count strokes starting at index, unlike the neighbouring stroke callbacks, which
     * carry a stroke object.
     */
    void onStrokeRemove(long userId, long strokeId, int index, int count);
    void onRemoveAllStroke(long userId, long strokeId);
    void onAntBgPicAdd(int curId, long userId, long strokeId, String url);
    void onStrokeCountChange(long userId, long strokeId, int addCount, int currentCount);
}
