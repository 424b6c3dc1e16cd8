/*
 * Turns pinch, double-tap and drag gestures on a shared screen into zoom and move calls on a
 * GLListener, and tracks the scale in mCurrentScale. A new scale is kept only when the listener
 * returns 0; results from move are ignored. Each boolean handler except onSingleTapConfirmed
 * returns true, even when no listener is set.
 */
package tb.mtguiengine.mtgui.model;

import android.support.v4.view.GestureDetectorCompat;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import tb.mtguiengine.mtgui.module.meetingui.MtgGesture;

public class MtgScreenShareGesture implements MtgGesture.MtgGestureListener {

    private final String TAG = MtgScreenShareGesture.class.getName();

    public interface GLListener {
        int move(float diffX, float diffY);

        int zoom(float scale, float pitchX, float pitchY);

        int zoomCenter(float scale);

        float getCurrentScale();
    }


    private static final float SCALE_THREDSHOLD = 0.01f;
    private static final float SCALE_MAX = 4f;

    private static final float SCALE_DOUBLE_TAP_ZOOM_IN_1 = 1f;
    private static final float SCALE_DOUBLE_TAP_ZOOM_IN_2 = 2f;
    private static final float SCALE_DOUBLE_TAP_ZOOM_IN_3 = 10f;

    private GestureDetectorCompat mGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;
    /**
     * A pinch clamps it to 1..SCALE_MAX, a double tap sets it to 1 or 2, and
     * onScreenShareScaleReset may set any value.
     */
    private float mCurrentScale = 1.0f;
    /**
     * Holds the factor from the previous scale event of the current pinch, and is back to 1
     * between pinches.
     */
    private float mLastScaleFactor = 1.0f;

    private GLListener mGLListener;

    public void setGLListener(GLListener listener) {
        mGLListener = listener;
    }

    /**
     * Lets the owner resync the scale after it changes elsewhere, so that the next pinch or double
     * tap starts from the right value.
     */
    public void onScreenShareScaleReset(float scale) {
        mCurrentScale = scale;
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleDetector) {
        float pitchX = scaleDetector.getFocusX();
        float pitchY = scaleDetector.getFocusY();
        float factor = scaleDetector.getScaleFactor();

        if(mGLListener == null) {
            return true;
        }

        // getScaleFactor is relative to the previous event, so divide out the last factor
        float scale = (mCurrentScale * factor) / mLastScaleFactor;
        // Clamp example: with a current scale of 3.5, a factor of 1.2 and a last factor of 1.0,
        // the scale is 4.2, which is cut to 4.
        if(scale < 1.0f) {
            scale = 1.0f;
        }
        if(scale > SCALE_MAX) {
            scale = SCALE_MAX;
        }

        int ret = mGLListener.zoom(scale, pitchX, pitchY);
        if(ret == 0) {
            mCurrentScale = scale;
        }

        // The factor is stored even when the listener refused the zoom, so the next event still
        // divides by this event's factor.
        mLastScaleFactor = factor;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        // Resetting to 1 stops the first event of the next pinch from being divided by a factor
        // left over from this pinch.
        mLastScaleFactor = 1.0f;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        if(mGLListener == null) {
            return true;
        }

        int ret = -1;
        // The float comparison is exact, so only a scale of exactly 1 zooms in at the tap point;
        // any other value, such as 1.5 after a pinch, zooms back to 1 about the center.
        if(mCurrentScale == 1.0f) {
            ret = mGLListener.zoom(SCALE_DOUBLE_TAP_ZOOM_IN_2, motionEvent.getX(), motionEvent.getY());
            if(ret == 0) {
                mCurrentScale = SCALE_DOUBLE_TAP_ZOOM_IN_2;
            }
        } else {
            ret = mGLListener.zoomCenter(SCALE_DOUBLE_TAP_ZOOM_IN_1);
            if(ret == 0) {
                mCurrentScale = SCALE_DOUBLE_TAP_ZOOM_IN_1;
            }
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float x, float y) {
        if(mGLListener != null) {
            // The scroll distances are the previous position minus the current one, so they are
            // negated to move the content along with the finger.
            mGLListener.move(-x, -y);
        }
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        // Returning false leaves single taps unconsumed.
        return false;
    }

}
