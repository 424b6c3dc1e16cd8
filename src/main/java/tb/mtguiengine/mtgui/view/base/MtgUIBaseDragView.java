/*
 * Lets a LinearLayout be dragged with a finger inside its parent. On release it snaps with a
 * bounce to whichever horizontal edge is nearer. The snapped position is saved through
 * SharedPereferencesUtils. ACTION_DOWN records the parent's size and window top, which bound the
 * whole gesture. MOVE events past a small threshold set isDrug, move the view and report
 * onDragging. UP either snaps, if a drag happened, or reports onClick. dispatchTouchEvent always
 * returns true so the view keeps receiving the gesture.
 */
package tb.mtguiengine.mtgui.view.base;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import tb.mtguiengine.mtgui.utils.NotchInScreenUtils;
import tb.mtguiengine.mtgui.utils.SharedPereferencesUtils;
import tb.mtguiengine.mtgui.view.whiteboard.util.MtgUIScreenUtil;

public class MtgUIBaseDragView extends LinearLayout {

    public interface ActionCallbackListener {
        void onClick();

        void onDragging();
    }

    private ActionCallbackListener mActionListener;
    private int mRootMeasuredHeight = 0;
    private int mRootMeasuredWidth = 0;
    private float mLastRawY;
    private float mLastRawX;
    private int mMinDragDistance;
    private boolean isDrug;
    private boolean customIsAttach = true;
    private boolean customIsDrag = true;
    private int mRootTopY = 0;
    /**
     * Subtracted from the finger's raw Y before the vertical position is saved on snap.
     */
    private int topDistance;

    public MtgUIBaseDragView(Context context) {
        this(context, null);
    }

    public MtgUIBaseDragView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MtgUIBaseDragView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        initData(context);
    }

    private void initAttrs(Context context, AttributeSet attrs) {

    }

    private void initData(Context context) {
        // 2dp rounded to pixels; for example, density 3 gives 6.
        mMinDragDistance = (int) (2 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTopDistance(int topDistance){
        this.topDistance = topDistance;
    }

    public void setInitPosition(int targetX, int targetY) {
        // Negative targets are raised to 0. The params are changed in place without
        // setLayoutParams, so they take effect at the next layout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
        layoutParams.setMargins(Math.max(targetX,0), Math.max(targetY,0), 0, 0);
    }

    public void setClickListener(ActionCallbackListener paramBubbleActionCallbackListener) {
        this.mActionListener = paramBubbleActionCallbackListener;
    }

    /**
     * 返回拖动距离
     *
     * @return
     */
    private float _getXDragDistance() {
        boolean hPullMode = NotchInScreenUtils.hasNotchInScreen(getContext())
                && getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // 40dp on a notched screen in landscape, otherwise 0; used as the x position when snapping
        // to the left.
        return hPullMode ? MtgUIScreenUtil.dp2px(getContext(),40)  : 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning true claims every event, including ACTION_DOWN, so MOVE and UP keep arriving
        // even when no child consumes them.
        super.dispatchTouchEvent(event);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (customIsDrag) {
            float locX = event.getRawX();
            float locY = event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastRawY = locY;
                    mLastRawX = locX;
                    isDrug = false;

                    // Without a parent, the bounds from the previous gesture (or zero) stay in
                    // use.
                    ViewGroup parent = ((ViewGroup) getParent());
                    if (parent != null) {
                        int[] location = new int[2];
                        parent.getLocationInWindow(location);
                        mRootMeasuredHeight = parent.getMeasuredHeight();
                        mRootMeasuredWidth = parent.getMeasuredWidth();
                        mRootTopY = location[1];
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    //判断告诉，父控件是否可供移动
                    if (locX < 0 || locX > mRootMeasuredWidth || locY < mRootTopY || locY > (mRootMeasuredHeight + mRootTopY)) {
                    } else {
                        // Only reached when the raw point lies inside the parent's width and
                        // between its top and bottom. Points outside are skipped and leave the
                        // last position unchanged. The x check assumes the parent starts at x=0.
                        float offsetX = locX - mLastRawX;
                        float offsetY = locY - mLastRawY;

                        // A drag starts once the finger has moved past the threshold from its start
                        // point; until then the view stays put and the next MOVE decides again.
                        if (!isDrug) {
                            isDrug = true;
                            // Example: a move of 3px by 4px is 5px, under a 6px threshold, so it
                            // is not yet a drag.
                            if (Math.sqrt((offsetX * offsetX) + (offsetY * offsetY)) < mMinDragDistance) {
                                isDrug = false;
                                break;
                            }
                        }

                        if (mActionListener != null ) {
                            mActionListener.onDragging();
                        }

                        // getX/getY are parent-relative. Adding raw-screen deltas works because
                        // both move by the same amount.
                        float left = this.getX() + offsetX;
                        float top = this.getY() + offsetY;
                        // Keeps the whole view inside the parent. A view wider than the parent
                        // gets a negative maxLeft, and the left < 0 check then pins it at 0.
                        float maxLeft = mRootMeasuredWidth - this.getWidth();
                        float maxTop = mRootMeasuredHeight - this.getHeight();

                        if (left < 0) {
                            left = 0;
                        } else if (left > maxLeft) {
                            left = maxLeft;
                        }
                        if (top < 0) {
                            top = 0;
                        } else if (top > maxTop) {
                            top = maxTop;
                        }

                        this.setX(left);
                        this.setY(top);

                        // Updated only after an applied move, so the next delta is measured from
                        // here.
                        mLastRawX = locX;
                        mLastRawY = locY;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (customIsAttach) {
                        if (isDrug) {
                            // Compares the finger's last raw position, not the view's, to the
                            // parent's edges to pick the nearer side.
                            float left = mLastRawX;
                            float right = mRootMeasuredWidth - mLastRawX;
                            float top = mLastRawY - topDistance;
                            float bottom = mRootMeasuredHeight - mLastRawY;
                            if (left < right) {
                                animate().setInterpolator(new BounceInterpolator())
                                        .setDuration(500).x(_getXDragDistance()).start();
                                SharedPereferencesUtils.setFloatAudioX(getContext(),0);
                                SharedPereferencesUtils.setFloatAudioY(getContext(),(int)top);
                            } else {
                                animate().setInterpolator(new BounceInterpolator())
                                        .setDuration(500).x(mRootMeasuredWidth - this.getWidth()).start();
                                SharedPereferencesUtils.setFloatAudioX(getContext(),mRootMeasuredWidth - this.getWidth());
                                SharedPereferencesUtils.setFloatAudioY(getContext(),(int)top);
                            }
                        } else {
                            if (mActionListener != null ) {
                                mActionListener.onClick();
                            }
                        }
                    }
                    break;
            }
        }
        // isDrug stays true until the next ACTION_DOWN. During a drag, returning true keeps
        // LinearLayout's own click handling from seeing the events.
        if (isDrug) {
            return isDrug;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public void orientationChange() {
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        // Integer division happens before widening to float. This centres the view vertically
        // against the full screen height, not the parent.
        float top = (screenHeight - getHeight()) / 2;
        // Zero duration moves the view at once, to the left edge and the vertical centre.
        animate().setInterpolator(new BounceInterpolator())
                .setDuration(0).x(_getXDragDistance()).y(top).start();
        SharedPereferencesUtils.setFloatAudioX(getContext(),0);
        SharedPereferencesUtils.setFloatAudioY(getContext(),(int)top);
    }
}
