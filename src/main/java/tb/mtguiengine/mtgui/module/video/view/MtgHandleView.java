/*
 * A transparent frame holding one centered image that acts as a drawer handle next to a video
 * list. The image is chosen by orientation and by the in/out state, and clicks go to the caller's
 * listener. updateHandlerPosition gives the handle RelativeLayout params anchored to the list's
 * view id, so its parent must be a RelativeLayout. No image is set until setOrientation, expanded
 * or collapsed is called.
 */
package tb.mtguiengine.mtgui.module.video.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import tb.mtguiengine.mtgui.R;

public class MtgHandleView extends FrameLayout {
    //尚未初始化时，方向默认为水平
    private int mOrientation = 0;

    public static final int HORIZONTAL = 0;//水平
    public static final int VERTICAL = 1;//竖直

    private AppCompatImageView mImageView;

    /**
     * True means the handle is in, the state that expanded() sets. Only in this state does
     * updateHandlerPosition reposition the view.
     */
    private boolean mbIsHandleIn = true;

    public MtgHandleView(Context context) {
        this(context, null, 0);
    }

    public MtgHandleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MtgHandleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The image view must exist before any listener or state setter runs, because they all use
        // mImageView.
        initView(context);
        /** 实现背景色全透明*/
        setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    private void initView(Context context) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        mImageView = new AppCompatImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER);
        addView(mImageView, layoutParams);
    }

    public void setHandleViewClickListener(View.OnClickListener listener) {
        mImageView.setOnClickListener(listener);
    }

    public void setOrientation(int orientation) {
        this.mOrientation = orientation;
        _updateBackground();
    }

    public void expanded() {
        mbIsHandleIn = true;
        _updateBackground();
    }

    public void collapsed() {
        mbIsHandleIn = false;
        _updateBackground();
    }

    public boolean isHandleIn() {
        return mbIsHandleIn;
    }


    public void updateHandlerPosition(
            boolean fullScreen, int checkRegion, int curVideoListLayoutType
            , int handleAttachDirectionLength, int rvVideoId, int displayRegion) {


        // While collapsed, the handle keeps its current params and the call only logs.
        if (!isHandleIn()) {
            Log.e("MtgHandleView", "has _expandedView");
            return;
        }
        // Outside layout type 1 and full screen, the handle is a horizontal strip. Its left and
        // right edges follow the list, and it sits over the list's top edge when displayRegion ≥
        // checkRegion, otherwise just above the list.
        if (curVideoListLayoutType != 1 && !fullScreen) {
            RelativeLayout.LayoutParams lppHandle =
                    new RelativeLayout.LayoutParams(
                            handleAttachDirectionLength
                            , RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (displayRegion >= checkRegion) {
                lppHandle.addRule(RelativeLayout.ALIGN_TOP, rvVideoId);
            } else {
                lppHandle.addRule(RelativeLayout.ABOVE, rvVideoId);
            }
            lppHandle.addRule(RelativeLayout.ALIGN_RIGHT, rvVideoId);
            lppHandle.addRule(RelativeLayout.ALIGN_LEFT, rvVideoId);
            setLayoutParams(lppHandle);
        } else {
            // Otherwise the handle is a vertical strip spanning the list's top to bottom. It sits
            // inside the list's right edge when displayRegion ≥ checkRegion, otherwise just to its
            // right.
            float mDrawerHeight = handleAttachDirectionLength;
            RelativeLayout.LayoutParams lppHandle =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, (int) mDrawerHeight);
            lppHandle.addRule(RelativeLayout.ALIGN_TOP, rvVideoId);
            lppHandle.addRule(RelativeLayout.ALIGN_BOTTOM, rvVideoId);
            if (displayRegion >= checkRegion) {
                lppHandle.addRule(RelativeLayout.ALIGN_RIGHT, rvVideoId);
            } else {
                lppHandle.addRule(RelativeLayout.RIGHT_OF, rvVideoId);
            }
            setLayoutParams(lppHandle);
        }


    }


    /**
     * Orientation values other than HORIZONTAL and VERTICAL leave the current image unchanged.
     */
    private void _updateBackground() {
        if (mOrientation == HORIZONTAL) {
            if (mbIsHandleIn) {
                mImageView.setImageResource(R.drawable.mtgui_data_handle_in);
            } else {
                mImageView.setImageResource(R.drawable.mtgui_data_handle_out);
            }
        } else if (VERTICAL == mOrientation) {
            if (mbIsHandleIn) {
                mImageView.setImageResource(R.drawable.mtgui_data_handle_in_vertical);
            } else {
                mImageView.setImageResource(R.drawable.mtgui_data_handle_out_vertical);
            }
        }
    }


}
