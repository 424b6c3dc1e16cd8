/*
 * Wraps a WebRTC SurfaceViewRenderer in a FrameLayout and sizes and places it from the render mode
 * and the latest frame size. It also reports first-frame and resolution events tagged with a uid
 * and id. init must run before frames arrive: it registers renderer callbacks that record the
 * display-oriented frame size and send messages to mHandler. The handler runs on the looper of the
 * thread that built the container, and there it triggers a new layout and calls SccRendererEvents.
 * onMeasure and onLayout leave the renderer at the size given by its 0x0 layout params until a
 * frame size is known. Mode 1 letterboxes the video centred inside the container; any other mode
 * measures it with the container's own specs at the top-left.
 */
package tb.selmelix.scc.core.render;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

public class SccVideoContainer extends FrameLayout {

    public SurfaceViewRenderer surfaceView;

    String mId;

    int mUid;

    private static final int handler_what_first_frame = 1;
    private static final int handler_what_resoulation_change = 2;
    SccRendererEvents mSccRendererEvents;

    /**
     * Set by a first-frame message and consumed by the next resolution message, which is then
     * reported as onFirstFrameRendered with that frame's size instead of as a change.
     */
    boolean mbFirstFrame = false;

    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (handler_what_first_frame == message.what) {
                mbFirstFrame = true;
            } else if (handler_what_resoulation_change == message.what) {
                int width = message.arg1;
                int height = message.arg2;
                // obj carries the boxed Integer rotation put there by onFrameResolutionChanged in
                // init, so this cast unboxes it.
                int rotation = (int) message.obj;
                // Re-measures so onMeasure uses the new mImageWidth and mImageHeight.
                requestLayout();
                if (mbFirstFrame) {
                    mbFirstFrame = false;
                    if (null != mSccRendererEvents) {
                        mSccRendererEvents.onFirstFrameRendered(mUid, mId, width, height, rotation);
                    }
                }else if (null != mSccRendererEvents) {
                    mSccRendererEvents.onFrameResolutionChanged(mUid, mId, width, height, rotation);
                }
            }
            // Returning false also lets the Handler's own handleMessage run, which does nothing
            // here.
            return false;
        }
    });

    public SccVideoContainer(Context context) {
        this(context, null, 0);
    }

    public SccVideoContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SccVideoContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        surfaceView = new SurfaceViewRenderer(context);
        // The child gets 0x0 layout params, so the parent's measurement leaves it empty until
        // onMeasure has a frame size to measure it with.
        super.addView(surfaceView, 0, 0);
    }

    /**
     * Frame size as displayed, with width and height swapped for 90 and 270 degree rotation,
     * written from the renderer callback.
     */
    int mImageWidth = 0;
    int mImageHeight = 0;

    /**
     * Only the value 1 has its own branch; 3, like any value other than 1, fills the container
     * from its top-left corner.
     */
    int mRenderMode = 3;

    public void init(EglBase.Context sharedContext, SccRendererEvents sccRendererEvents, int uid, String id) {
        mSccRendererEvents = sccRendererEvents;
        mUid = uid;
        mId = id;

        surfaceView.init(sharedContext, new RendererCommon.RendererEvents() {
            @Override
            public void onFirstFrameRendered() {
                mHandler.sendEmptyMessage(handler_what_first_frame);
            }

            @Override
            public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
                // For example, a 640x480 frame rotated 90 degrees is stored as 480x640 so the
                // aspect ratio matches what is shown, while the message still carries the raw 640
                // and 480.
                if (90 == rotation || 270 == rotation) {
                    mImageWidth = videoHeight;
                    mImageHeight = videoWidth;
                } else {
                    mImageWidth = videoWidth;
                    mImageHeight = videoHeight;
                }
                Message message = Message.obtain();
                message.arg1 = videoWidth;
                message.arg2 = videoHeight;
                message.what = handler_what_resoulation_change;
                message.obj = rotation;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Drops queued messages and the listener, so events already in flight are not reported; the
     * renderer itself is left as it is.
     */
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        mSccRendererEvents = null;
        mUid = 0;
        mId = "";
    }

    public void setRenderMode(int renderMode) {
        if (mRenderMode == renderMode) {
            return;
        }

        mRenderMode = renderMode;

        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Nothing is sized until both the container and the frame size are known and the renderer
        // child exists.
        if (0 == measureHeight || 0 == measureWidth || 0 == mImageWidth || 0 == mImageHeight || 0 == getChildCount()) {
            return ;
        }

        // mode 1 keeps the video aspect ratio inside the container
        if (1 == mRenderMode) {
            int w = measureWidth;
            int h = measureHeight;

            float measureAspect = (float) measureWidth / measureHeight;
            float videoAspect = (float) mImageWidth / mImageHeight;
            if (videoAspect < measureAspect) {
                w = (int)(videoAspect * measureHeight);
            } else {
                h = (int)(measureWidth / videoAspect);
            }
            View localView = getChildAt(0);
            // Adding MeasureSpec.EXACTLY to a size gives the same spec as makeMeasureSpec for any
            // size that fits in the spec's size bits.
            localView.measure(w + MeasureSpec.EXACTLY, h + MeasureSpec.EXACTLY);
        } else {
            View localView = getChildAt(0);
            localView.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int w = r - l;
         int h = b - t;
        if (0 == h || 0 == w || 0 == mImageWidth || 0 == mImageHeight || 0 == getChildCount()) {
            return ;
        }

        if (1 == mRenderMode) {
            View localView = getChildAt(0);
            int localViewWidth = localView.getMeasuredWidth();
            int localViewHeight = localView.getMeasuredHeight();
            // Centres the child; in the 1000x500 example, (1000 - 666) / 2 = 167 pixels on each
            // side.
            int localViewLeft = (w - localViewWidth) / 2;
            int localViewTop = (h - localViewHeight) / 2;
            localView.layout(localViewLeft, localViewTop, localViewWidth + localViewLeft, localViewHeight + localViewTop);
        } else {
            View localView = getChildAt(0);
            int localViewWidth = localView.getMeasuredWidth();
            int localViewHeight = localView.getMeasuredHeight();
            localView.layout(0,0, localViewWidth, localViewHeight);
        }
    }

    /**
     * Render events of the container's view, reported per user and stream.
     */
    public interface SccRendererEvents {
        void onFirstFrameRendered(int uid, String id, int videoWidth, int videoHeight, int rotation);

        void onFrameResolutionChanged(int uid, String id, int videoWidth, int videoHeight, int rotation);
    }
}
