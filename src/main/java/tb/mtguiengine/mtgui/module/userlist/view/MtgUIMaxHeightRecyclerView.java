/*
 * RecyclerView capped at a third of the screen's longer side that keeps its touch gestures from
 * its parent. onMeasure sets an AT_MOST height cap, and dispatchTouchEvent asks the parent, on
 * each down event, not to intercept.
 */
package tb.mtguiengine.mtgui.module.userlist.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

public class MtgUIMaxHeightRecyclerView extends RecyclerView {
    private Context mContext;

    public MtgUIMaxHeightRecyclerView(Context context) {
        this(context, null);

    }

    public MtgUIMaxHeightRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public MtgUIMaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            // The longer side is used in either orientation. For example, 1080 by 1920 gives 1920
            // / 3 = 640 px, and AT_MOST lets a shorter list stay shorter.
            int defaultDisplayHeight = dm.heightPixels > dm.widthPixels ? dm.heightPixels : dm.widthPixels;
            int defaultListViewHeight = defaultDisplayHeight / 3;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(defaultListViewHeight, MeasureSpec.AT_MOST);
        } catch (Exception e) {
            // On failure the parent's height spec is kept as passed.
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Raw screen Y of the latest down event, stored in both fields when a gesture starts.
     */
    private float downY, y;
    /**
     * Scaled touch slop for this context, set in the constructor.
     */
    private int mTouchSlop;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The parent resets its no-intercept flag while dispatching a down event, before this
        // runs, so the request made here holds for the rest of the gesture and is renewed on each
        // new down.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
            y = downY;
            // 让父容器不消费 touch 事件
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        return super.dispatchTouchEvent(ev);
    }
}
