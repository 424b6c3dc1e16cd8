package tb.selmelix.annotation.stub;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the display's surface under Robolectric (the host has no compositor): a
 * SurfaceView's holder draws into a frame bitmap of the size the host last gave it through
 * emitSurfaceChanged, where Robolectric's own holder has no canvas to lock.
 */
@Implements(SurfaceView.class)
public class ShadowFrameSurfaceView extends ShadowSurfaceView {
    private final FrameHolder holder = new FrameHolder();

    @Override
    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    public FrameHolder getFakeSurfaceHolder() {
        return holder;
    }

    /** A surface holder whose canvas draws into the current frame. */
    public static class FrameHolder extends FakeSurfaceHolder {
        private volatile Bitmap frame;

        @Override
        public void emitSurfaceChanged(int format, int width, int height) {
            frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            super.emitSurfaceChanged(format, width, height);
        }

        /** The frame last drawn, or null before the surface has a size. */
        public Bitmap getFrame() {
            return frame;
        }

        @Override
        public Canvas lockCanvas() {
            Bitmap current = frame;
            return current == null ? null : new Canvas(current);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public Canvas lockHardwareCanvas() {
            return lockCanvas();
        }

        /**
         * Nothing is posted: drawing already went into the frame bitmap, which keeps its content
         * between locks, unlike an Android surface.
         */
        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }

        @Override
        public Rect getSurfaceFrame() {
            Bitmap current = frame;
            return current == null ? new Rect() : new Rect(0, 0, current.getWidth(), current.getHeight());
        }
    }
}
