/*
 * Callbacks about screen sharing, keyed by a shareId; the start and annotation events also carry
 * the sharing user's id.
 */
package tb.selmelix.screenshare;

import android.view.ViewGroup;

/**
 * App-side event handler: every method is empty, so a subclass overrides only the events it needs.
 */
public abstract class ISccScreenShareEvHandler {
    /**
     * Passes the canvas whose zoom was reset together with the new scale.
     */
    public void onScreenShareScaleReset(float scale, ViewGroup canvas) {
    }

    public void onScreenShareStart(int shareId, long userId) {
    }

    public void onScreenShareStop(int shareId) {
    }

    public void onScreenShareMute(int shareId) {
    }

    public void onScreenShareUnmute(int shareId) {
    }

    public void onFirstVideoFrame(int shareId, int width, int height) {
    }

    /**
     * Unlike onFirstVideoFrame, this carries a rotation as well as the new size.
     */
    public void onScreenSizeChanged(int shareId, int width, int height, int rotation) {
    }

    public void onStartAnnotation(int shareId, long userId) {
    }

    public void onStopAnnotation(int shareId, long userId) {
    }

    public void onStartScreenShareError(int errCode) {
    }

    /**
     * Gives the count just added and the resulting count for one user's stroke.
     */
    public void onStrokeCountChange(long userId, long strokeId, int addCount, int currentCount) {
    }

}
