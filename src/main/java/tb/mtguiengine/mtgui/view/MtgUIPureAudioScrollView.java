/*
 * A horizontal layout that slides its content sideways by one screen width to enter or leave
 * pure-audio mode, either instantly or over a 500 ms animation. Animated moves start the Scroller
 * and invalidate the view; computeScroll then applies each intermediate offset until the Scroller
 * finishes. The mode remembers how it was entered, and exit uses the same style.
 */
package tb.mtguiengine.mtgui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

import tb.mtguiengine.mtgui.utils.MtgUIScreenUtils;

public class MtgUIPureAudioScrollView extends LinearLayout {

    private Context mContext;
    private int mScreenWidth, mScreenHeight;

    /**
     * 动画类：主要负责记录scrollview当前的坐标位置，以便于让scrollview实现动画效果的移动
     */
    private Scroller mScroller;

    private boolean isEnterPureAudioByAuto = false;
    private boolean isScallingModeEnable = true;

    /**
     * 滑动的时间，单位ms
     */
    private static final int SCROLL_ANIMATION_TIME = 500;

    public MtgUIPureAudioScrollView(Context context) {
        super(context);
        init(context);
    }

    public MtgUIPureAudioScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MtgUIPureAudioScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mScroller = new Scroller(context); // 实例化mScroller变量
        // Read once at construction, so every later scroll distance uses the screen size from that
        // moment.
        mScreenWidth = MtgUIScreenUtils.getScreenWidth();
        mScreenHeight = MtgUIScreenUtils.getScreenHeight();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        //判断Scroller是否执行完毕
        if (mScroller.computeScrollOffset()) {
            // 每次滚动结束后刷新界面
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * Only the Y offset changes; for example, a startY of 0 and an endY of 300 scroll down 300px
     * over the given time.
     */
    public void animateScrollY(int startY, int endY, int time) {
        mScroller.startScroll(0, startY, 0, endY - startY, time);
        invalidate();
    }

    public void animateScrollX(int startX, int endX, int time) {
        mScroller.startScroll(startX, 0, endX - startX, 0, time);
        invalidate();
    }

    /**
     * With a screen width of 1080, auto entry jumps straight to x=1080, while manual entry
     * animates from 0 to 1080 over 500 ms.
     */
    public void enterPureAudioMode(boolean auto) {
        this.isEnterPureAudioByAuto = auto;
        if (this.isEnterPureAudioByAuto) {
            this.scrollTo(mScreenWidth, 0);
        } else {
            this.animateScrollX(0, mScreenWidth, SCROLL_ANIMATION_TIME);
        }
    }

    public void exitPureAudioMode() {
        // Uses the mode recorded at entry, so an automatic entry exits instantly and a manual one
        // animates back from the screen width to 0.
        if (this.isEnterPureAudioByAuto) {
            this.scrollTo(0, 0);
        } else {
            this.animateScrollX(mScreenWidth, 0, SCROLL_ANIMATION_TIME);
        }
    }
}
