/*
 * Hosts the whiteboard toolbar, which switches between a lone menu button and the open toolbar
 * row. Clicking the menu button expands it, clicking the collapse view collapses it, and each
 * change is reported to WBToolbarListener with the new open state. setOrientation docks the whole
 * view along the bottom or right edge of its RelativeLayout parent and turns the toolbar between
 * horizontal and vertical, reversing its children when the direction flips.
 */
package tb.mtguiengine.mtgui.view.whiteboard.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import tb.mtguiengine.mtgui.R;

/**
 * Title: WBToolbarView
 * <p>
 * 白板Toolbar
 */

public class WBToolbarView extends FrameLayout implements View.OnClickListener {
    private ViewGroup mRootView;
    private LinearLayout mLLToolbar;
    private ImageView mivMenuButton;
    private View mvCollapse;
    private WBToolbarListener mWbToolbarListener;
    /**
     * True after expand and false after collapse; false before either is called.
     */
    private boolean mbOpen;

    public WBToolbarView(@NonNull Context context) {
        super(context);
        createView(context);
    }

    public WBToolbarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        createView(context);
    }

    public void setmWbToolbarListener(WBToolbarListener mWbToolbarListener) {
        this.mWbToolbarListener = mWbToolbarListener;
    }

    /**
     * The layout is inflated without a parent and then added, so this FrameLayout holds the
     * toolbar layout as its only child.
     */
    private void createView(Context context) {
        mRootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_wb_toolbar, null, false);
        this.addView(mRootView);
        mivMenuButton = (ImageView) mRootView.findViewById(R.id.menu_button);
        mivMenuButton.setOnClickListener(this);
        mLLToolbar = (LinearLayout) mRootView.findViewById(R.id.ll_wb_toolbar);
        mvCollapse = mRootView.findViewById(R.id.tv_collapse);
        mvCollapse.setOnClickListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.menu_button) {
            expand();
        } else if (id == R.id.tv_collapse) {
            collapse();
        }
    }

    /**
     * Shows the menu button and hides the toolbar. The listener is told even if the toolbar was
     * already collapsed.
     */
    public void collapse() {
        mbOpen = false;
        mivMenuButton.setVisibility(View.VISIBLE);
        mLLToolbar.setVisibility(View.GONE);
        if (mWbToolbarListener != null) {
            mWbToolbarListener.onStateChange(mbOpen);
        }
    }

    /**
     * The opposite of collapse: hides the menu button, shows the toolbar, then reports true.
     */
    public void expand() {
        mbOpen = true;
        mivMenuButton.setVisibility(View.GONE);
        mLLToolbar.setVisibility(View.VISIBLE);
        if (mWbToolbarListener != null) {
            mWbToolbarListener.onStateChange(mbOpen);
        }
    }

    /**
     * The casts require this view to sit in a RelativeLayout, and the toolbar and menu button in a
     * FrameLayout. Call this method once the view has been laid into its parent.
     */
    public void setOrientation(int orientation) {
        // 2:  horizontal
        // 1:  vertical
        RelativeLayout.LayoutParams wbToolbarParams= (RelativeLayout.LayoutParams) this.getLayoutParams();
        LayoutParams toolbarParams = (FrameLayout.LayoutParams) mLLToolbar.getLayoutParams();
        LayoutParams menuButtonParams = (FrameLayout.LayoutParams) mivMenuButton.getLayoutParams();
        // The view is pinned to the bottom in both modes; only the right-edge rule changes.
        wbToolbarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (orientation == 2) {
            // horizontal
            wbToolbarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            wbToolbarParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            wbToolbarParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            toolbarParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            toolbarParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            menuButtonParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            // The children are reversed only when the toolbar's direction actually changes, so
            // repeated calls with the same value leave their order alone.
            if (mLLToolbar.getOrientation() != LinearLayout.VERTICAL) {
                mvCollapse.setRotation(0);
                mLLToolbar.setOrientation(LinearLayout.VERTICAL);
                _exchangeToolBarChildView();
            }
        } else {
            // Vertical
            wbToolbarParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            wbToolbarParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wbToolbarParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            toolbarParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            toolbarParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            menuButtonParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            if (mLLToolbar.getOrientation() != LinearLayout.HORIZONTAL) {
                mvCollapse.setRotation(90);
                mLLToolbar.setOrientation(LinearLayout.HORIZONTAL);
                _exchangeToolBarChildView();
            }
        }
        // The edited params are set back so that the views lay out again with the new sizes and
        // rules.
        this.setLayoutParams(wbToolbarParams);
        mLLToolbar.setLayoutParams(toolbarParams);
        mivMenuButton.setLayoutParams(menuButtonParams);
    }

    /**
     * Reverses the toolbar's children by swapping pairs from both ends and stops at the middle.
     * With four children A B C D, step 0 gives D B C A and step 1 gives D C B A. With five
     * children, the middle one stays in place. Zero or one child leaves the order unchanged.
     */
    private void _exchangeToolBarChildView() {
        int count = mLLToolbar.getChildCount();
        for(int i =0; i<count; i++) {
            if (i >= count-1-i) {
                return;
            }
            View v1 = mLLToolbar.getChildAt(i);
            View v2 = mLLToolbar.getChildAt(count-1-i);
            mLLToolbar.removeView(v1);
            mLLToolbar.removeView(v2);
            mLLToolbar.addView(v2, i);
            mLLToolbar.addView(v1, count-1-i);
        }
    }

    public interface WBToolbarListener {
        void onStateChange(boolean mbOpen);
    }
}
