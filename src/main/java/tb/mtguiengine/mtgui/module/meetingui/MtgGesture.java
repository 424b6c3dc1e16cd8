/*
 * Feeds one touch stream to a scale detector and a standard gesture detector, and forwards pinch,
 * double tap, scroll and confirmed single tap to an optional MtgGestureListener. Each event goes
 * to the scale detector first. The gesture detector sees the event only while no pinch is in
 * progress, so taps and scrolls are not reported during a pinch. With no listener set, the
 * detectors still run, but recognised gestures are dropped.
 */
package tb.mtguiengine.mtgui.module.meetingui;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class MtgGesture {

  private MtgGestureListener mGestureListener;

  private ScaleGestureDetector mScaleGestureDetector;

  private GestureDetectorCompat mGestureDetector;

  public MtgGesture(Context context) {
    // The detector listeners are field initializers, which run before this constructor body, so
    // they are already non-null here.
    mScaleGestureDetector = new ScaleGestureDetector(context, mScaleGestureListener);
    mGestureDetector = new GestureDetectorCompat(context, mSimpleOnGestureListener);
  }

  public void setGestureListener(MtgGestureListener gestureListener) {
    this.mGestureListener = gestureListener;
  }

  public boolean onTouchEvent(MotionEvent motionEvent) {
    boolean result = mScaleGestureDetector.onTouchEvent(motionEvent);
    if (!mScaleGestureDetector.isInProgress()) {
      // When no pinch is active, the gesture detector's result replaces the scale detector's
      // result.
      result = mGestureDetector.onTouchEvent(motionEvent);
    }
    return result;
  }

  private final ScaleGestureDetector.OnScaleGestureListener mScaleGestureListener =
      new ScaleGestureDetector.OnScaleGestureListener() {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
          if (mGestureListener != null) {
            mGestureListener.onScale(detector);
          }
          // Returning false tells the ScaleGestureDetector that the event was not handled, so it
          // keeps accumulating span change and the reported scale factor grows from the last
          // handled point rather than resetting each call.
          return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
          // Returning true lets the pinch begin; false would make the detector ignore the gesture.
          return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
          if (mGestureListener != null) {
            mGestureListener.onScaleEnd(detector);
          }
        }
      };

  private final GestureDetector.SimpleOnGestureListener mSimpleOnGestureListener =
      new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
          // Returning true on down makes onTouchEvent return true for ACTION_DOWN, which keeps the
          // owning view receiving the rest of the gesture.
          return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
          if (mGestureListener != null) {
            mGestureListener.onDoubleTap(e);
          }
          return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float xOffset, float yOffset) {
          if (mGestureListener != null) {
            mGestureListener.onScroll(e1, e2, xOffset, yOffset);
          }
          return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float xVelocity, float yVelocity) {
          // Flings are consumed here and never forwarded.
          return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
          if (mGestureListener != null) {
            // This is the only forwarded callback whose listener result is passed back; the others
            // discard it and return false.
            return mGestureListener.onSingleTapConfirmed(e);
          }
          return false;
        }
      };

  public interface MtgGestureListener {

    boolean onDoubleTap(MotionEvent e);

    boolean onScroll(MotionEvent e1, MotionEvent e2, float xOffset, float yOffset);

    boolean onScale(ScaleGestureDetector detector);

    void onScaleEnd(ScaleGestureDetector detector);

    boolean onSingleTapConfirmed(MotionEvent e);
  }

}
