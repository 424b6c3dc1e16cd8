/*
 * Wraps a WebRTC SurfaceViewRenderer in a FrameLayout that sizes and places it from the decoded
 * frame size and a render mode, and relays the renderer's frame events to a MtgRendererEvents
 * listener. The renderer callbacks record the frame size, swapping width and height for 90 or 270
 * degree rotation, and then post messages to mHandler. The handler requests a new layout and
 * reports to the listener with the uid and id passed to init. onMeasure and onLayout then either
 * fit the renderer inside the container with its aspect ratio kept and centered (mode 1), or give
 * it the container's own size from the top-left corner (any other mode). init must run before
 * frames arrive, and release drops pending messages and the listener.
 */
package tb.mtgengine.mtg.core.render;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

public class MtgVideoContainer extends FrameLayout
{
    private static final int handler_what_resoulation_change = 2;
    private static final int handler_what_first_frame = 1;
    /**
     * Built with no Looper, so requestLayout and the listener calls run on the thread that created
     * the view, whatever thread the renderer callbacks run on.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (handler_what_first_frame == msg.what)
            {
                // The first-frame message only sets a flag. The next resolution-change message
                // consumes it and is reported as onFirstFrameRendered, with that message's size,
                // instead of onFrameResolutionChanged.
                mbFirstFrame = true;
            }
            else if (handler_what_resoulation_change == msg.what)
            {
                int width = msg.arg1;
                int height = msg.arg2;
                // obj carries the rotation, which was autoboxed to an Integer when the message was
                // built; the cast unboxes it.
                int rotation = (int)msg.obj;
                // Layout is requested on every size message, so onMeasure picks up mImageWidth and
                // mImageHeight, which the renderer callback set before posting.
                requestLayout();
                if (mbFirstFrame)
                {
                    mbFirstFrame = false;
                    if (mSccRendererEvents != null)
                    {
                        mSccRendererEvents.onFirstFrameRendered(mUid, mId,
                                width, height,
                                rotation);
                    }
                }
                else
                {
                    if (mSccRendererEvents != null)
                    {
                        mSccRendererEvents.onFrameResolutionChanged(mUid, mId,
                                width, height,
                                rotation);
                    }
                }
            }
            return false;
        }
    });
    MtgRendererEvents mSccRendererEvents;
    public SurfaceViewRenderer surfaceView;
    int mUid;
    String mId;

    /**
     * Frame size as displayed, after rotation. While either value is zero, onMeasure and onLayout
     * leave the child as FrameLayout measured and placed it.
     */
    int mImageWidth = 0;
    int mImageHeight = 0;
    /**
     * 1 fits the frame inside the container and keeps its aspect ratio; every other value,
     * including the default 3, passes the container's full measure spec to the renderer.
     */
    int mRenderMode = 3;
    boolean mbFirstFrame = false;

    public MtgVideoContainer(Context context) {
        this(context, null, 0);
    }

    public MtgVideoContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MtgVideoContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        surfaceView = new SurfaceViewRenderer(context);
        // The 0 by 0 layout params make FrameLayout measure the renderer at zero size until a
        // frame size is known and onMeasure re-measures it.
        super.addView(surfaceView, 0, 0);
    }

    /**
     * Stores the identity values passed back in every listener call, then initializes the renderer
     * with the shared EGL context; the renderer needs this before it can draw frames.
     */
    public void init(EglBase.Context sharedContext, MtgRendererEvents rendererEvents, int uid, String id)
    {
        mSccRendererEvents = rendererEvents;
        mUid = uid;
        mId = id;
        surfaceView.init(sharedContext, new RendererCommon.RendererEvents() {
            @Override
            public void onFirstFrameRendered() {
                mHandler.sendEmptyMessage(handler_what_first_frame);
            }

            @Override
            public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
                // Quarter-turn rotations swap the axes so layout uses the frame as shown. A
                // 1280x720 frame at 90 degrees is stored as 720 wide and 1280 high, while the
                // message still carries the raw 1280, 720 and the rotation.
                if (90 == rotation || 270 == rotation)
                {
                    mImageWidth = videoHeight;
                    mImageHeight = videoWidth;
                }
                else
                {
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

    public void release()
    {
        // Clears pending messages so no queued event reaches the old listener, then resets the
        // identity fields.
        mHandler.removeCallbacksAndMessages(null);
        mSccRendererEvents = null;
        mUid = 0;
        mId = "";
    }

    public void setRenderMode(int renderMode)
    {
        // Skips the layout pass when the mode is unchanged.
        if (mRenderMode == renderMode)
        {
            return;
        }
        mRenderMode = renderMode;
        requestLayout();
    }

    /**
     * Receives frame events on the handler's thread, tagged with the uid and id given to init.
     */
    public interface MtgRendererEvents
    {
        void onFirstFrameRendered(int uid, String id, int videoWidth, int videoHeight, int rotation);
        void onFrameResolutionChanged(int uid, String id, int videoWidth, int videoHeight, int rotation);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        // With a zero view spec, no frame size yet, or no child, the measurement from
        // super.onMeasure is kept.
        if (0 == specHeight || 0 == specWidth ||
                0 == mImageWidth || 0 == mImageHeight ||
                0 == getChildCount())
        {
            return;
        }
        // 1: keep the aspect ratio and fit the child inside the container
        if (1 == mRenderMode)
        {
            // Example: a 1280x720 frame (ratio about 1.78) in a 1000x1000 spec (ratio 1.0) takes
            // the else branch, giving 1000 wide and (int)(1000/1.78)=562 high. A 720x1280 frame
            // gives 562 wide and 1000 high instead.
            float radio = mImageWidth / (float)mImageHeight;
            float specRadio = specWidth / (float)specHeight;
            int measureWidth;
            int measureHeight;
            if (radio < specRadio)
            {
                measureWidth = (int)(specHeight * radio);
                measureHeight = specHeight;
            }
            else
            {
                measureWidth = specWidth;
                measureHeight = (int)(specWidth / radio);
            }
            View child = getChildAt(0);
            // Adding EXACTLY to a size below the mode bits gives the same value as
            // MeasureSpec.makeMeasureSpec(size, EXACTLY), so the child is measured at exactly the
            // computed size.
            child.measure(measureWidth + MeasureSpec.EXACTLY, measureHeight + MeasureSpec.EXACTLY);
        }
        else
        {
            // Any mode other than 1 passes the container's own specs through, so the renderer is
            // measured to fill the container.
            View child = getChildAt(0);
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Uses the child size set in onMeasure, behind the same early-return checks.
        int layoutWidth = right - left;
        int layoutHeight = bottom - top;
        if (0 == layoutHeight || 0 == layoutWidth ||
                0 == mImageWidth || 0 == mImageHeight ||
                0 == getChildCount())
        {
            return;
        }
        if (1 == mRenderMode)
        {
            View child = getChildAt(0);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Centers the fitted child: for the 1000x562 example in a 1000x1000 container,
            // childLeft is 0 and childTop is (1000-562)/2 = 219.
            int childLeft = (layoutWidth - childWidth) / 2;
            int childTop = (layoutHeight - childHeight) / 2;
            int childRight = childLeft + childWidth;
            int childBottom = childTop + childHeight;
            child.layout(childLeft, childTop, childRight, childBottom);
        }
        else
        {
            View child = getChildAt(0);
            // Pinned to the top-left at its measured size, which in these modes comes from the
            // container's own spec.
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }
}
