/*
 * Callbacks for touch-driven canvas changes: mode updates with an int scale rate and the move,
 * fling and network flags, scaling about a center, fast flings forward and back, moves by x and y,
 * enabled-state changes, and hiding a delete button.
 */
package tb.selmelix.annotation.component.canvas;

import tb.selmelix.annotation.component.shape.Vector2;

public interface TouchEventListener {
    void onTouchModeUpdated(TouchMode mTouchMode, int mCurScaleRate, boolean mIsEnableCanvasMove, boolean mIsEnableFling, boolean mFromNet);

    void onCanvasScaled(Vector2 center);

    void onFastFlingForward();   // 快速向前翻页

    void onFastFlingBack();

    void onCanvasMoved(float moveX, float moveY);

    void onEnabledChanged(boolean touchEventEnable);

    void hideDeleteButton();
}
