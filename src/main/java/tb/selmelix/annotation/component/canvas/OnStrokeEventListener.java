/*
 * Callbacks that report scale changes about a surface point, forward and back flings, touch mode
 * changes, modified strokes, finger gestures with their annotation and mode, and removal of a path
 * stroke by id together with the count left.
 */
package tb.selmelix.annotation.component.canvas;

import tb.selmelix.annotation.component.shape.Annotation;
import tb.selmelix.annotation.component.shape.TouchGesture;
import tb.selmelix.annotation.component.shape.Vector2;
import tb.selmelix.annotation.model.SccStroke;

public interface OnStrokeEventListener {
    void onSendOutScaleChanged(Vector2 surfaceCenterPoint, float mRateX, float mRateY);

    void onSendOutFastFlingForward();

    void onSendOutFastFlingBack();

    void onSendOutTouchModeChanged(TouchMode mTouchMode);

    void onSendOutStrokeModify(SccStroke sccStroke);

    void onSendOutFingerEvent(TouchGesture event, Annotation annotation, TouchMode touchMode);

    void onSendOutPathStrokeRemoved(int pathUId, int remainPathSize);

}
