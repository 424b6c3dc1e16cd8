/*
 * Shows a one-time help tip as a text view that the caller attaches inside a RelativeLayout
 * container next to a video list. updateHelpBubbleShow checks canShowHelpBubble, removes the
 * bubble, restyles it with setOrientation, and re-adds it with position-specific layout rules.
 * cancelShowHelpBubble removes the bubble and stores a preference flag. After that,
 * canShowHelpBubble returns false, so the tip does not come back. mbBubbleShowed tracks whether
 * this instance is currently attached.
 */
package tb.mtguiengine.mtgui.module.video.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.utils.SharedPereferencesUtils;

public class HelpBubble extends AppCompatTextView {

    private static final int ITEM_COUNT_SHOW_SLIDING_TRY_HELP_BUBBLE = 4;

    /**
     * True only after updateHelpBubbleShow has added the bubble to a container. The removal paths
     * check it, and they clear it once the view is detached.
     */
    private boolean mbBubbleShowed = false;

    public HelpBubble(Context context) {
        super(context);
        initHelpBubble();
    }

    public HelpBubble(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelpBubble();
    }

    public HelpBubble(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHelpBubble();
    }

    /**
     * getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX. Using the
     * default sp unit would scale the value a second time.
     */
    private void initHelpBubble() {
        setText(getResources().getString(R.string.mtgui_meeting_data_bubble_content));
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColor(R.color.white));
        setTextSize(TypedValue.COMPLEX_UNIT_PX
                , getResources().getDimension(R.dimen.sp_14));

        Drawable drawable =
                getResources().getDrawable(R.drawable.mtgui_data_bubble_horizontal_arrow);
        // The default arrow sits on the left side. updateHelpBubbleShow replaces it for each
        // placement, so this only matters before the first placement.
        this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }


    /**
     * Layout type 1 or list position 0 gets the horizontal background with a wide maxEms, so the
     * text stays on one line. Position 1 or 2 gets a vertical background. Any other position keeps
     * the previous background and width limit.
     */
    public void setOrientation(int curVideoListLayoutType, int position) {
        if (curVideoListLayoutType == 1
                || position == 0) {
            setBackground(
                    getResources().getDrawable(R.drawable.mtgui_data_bubble_horizontal_bg));
            this.setMaxEms(100);
        } else if (position == 1) {
            setBackground(
                    getResources().getDrawable(R.drawable.mtgui_data_bubble_vertical_right_bg));
            // A maxEms of 1 limits the width to about one em. The text then wraps to roughly one
            // character per line and reads top to bottom.
            this.setMaxEms(1);
        } else if (position == 2) {
            setBackground(
                    getResources().getDrawable(R.drawable.mtgui_data_bubble_vertical_left_bg));
            this.setMaxEms(1);
        }
    }

    /**
     * Does nothing unless this bubble is currently attached. In that case the preference is not
     * written either.
     */
    public void cancelShowHelpBubble(ViewGroup container) {
        if (!mbBubbleShowed) {
            return;
        }
        container.removeView(this);
        mbBubbleShowed = false;
        // Storing the flag makes every later canShowHelpBubble call return false, including calls
        // on new instances that share the same Context preferences.
        SharedPereferencesUtils.setHelpBubbleShowed(getContext(), true);
    }

    /**
     * All three checks must pass. The list must have at least one item more than slidingItemCount,
     * the sliding try view must be shown, and the stored flag must be unset. For example,
     * slidingItemCount 4 with 4 list items fails because 4 < 5.
     */
    public boolean canShowHelpBubble(int listViewItemCount, boolean bShowSlidingTryView, int slidingItemCount) {
        if (listViewItemCount < 1 + slidingItemCount) {
            return false;
        }
        if (!bShowSlidingTryView) {
            return false;
        }

        return !SharedPereferencesUtils.getHelpBubbleShowed(getContext());
    }

    public void setHelpBubbleShowVisibility(boolean show) {
        setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void updateHelpBubbleShow(ViewGroup container, int maxSlidingItemCount
            , int positionInListView, boolean bShowSlidingTryView
            , int curVideoListLayoutType
            , int bubbleLeftMargin, int rvVideoId, int listViewItemCount) {

        // This hide path removes the bubble but does not write the preference, unlike
        // cancelShowHelpBubble. A later call can therefore show it again once the conditions hold.
        if (!canShowHelpBubble(listViewItemCount, bShowSlidingTryView, maxSlidingItemCount)) {
            if (mbBubbleShowed) {
                container.removeView(this);
                mbBubbleShowed = false;
            }
            return;
        }

        // The bubble is detached first so it can be re-added with fresh layout params. A view that
        // still has a parent cannot be added again. If the view is not a child of this container,
        // removeView leaves the container unchanged.
        container.removeView(this);
        setOrientation(curVideoListLayoutType, positionInListView);

        if (curVideoListLayoutType == 1
                || positionInListView == 0) {
            final float rightMarginThick = getResources().getDimension(R.dimen.dp_50);
            // The cast applies before the multiply. A 150.0 px dimension becomes 150 * 3 / 5 = 90.
            final int rightMargin = (int) rightMarginThick * 3 / 5;
            RelativeLayout.LayoutParams lppHandleBubble =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                            , RelativeLayout.LayoutParams.WRAP_CONTENT);
            Drawable drawable =
                    getResources().getDrawable(R.drawable.mtgui_data_bubble_horizontal_arrow);
            this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            lppHandleBubble.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lppHandleBubble.addRule(RelativeLayout.ABOVE, rvVideoId);
            // The negative bottom margin pulls the bubble down over the list's top edge by
            // rightMargin. The right inset is 2/5 of bubbleLeftMargin, so 100 gives 40.
            lppHandleBubble.setMargins(0, 0, bubbleLeftMargin * 2 / 5, -rightMargin);
            container.addView(this, lppHandleBubble);
            mbBubbleShowed = true;
        } else if (positionInListView == 1) {
            final float rightMarginThick = getResources().getDimension(R.dimen.dp_50);
            final int rightMargin = (int) rightMarginThick * 3 / 5;
            RelativeLayout.LayoutParams lppHandleBubble =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                            , RelativeLayout.LayoutParams.WRAP_CONTENT);
            Drawable drawable =
                    getResources().getDrawable(R.drawable.mtgui_data_bubble_vertical_arrow);
            this.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            lppHandleBubble.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lppHandleBubble.addRule(RelativeLayout.LEFT_OF, rvVideoId);
            // Here the bubble sits left of the list, aligned to the bottom. The negative right
            // margin makes it overlap the list, and the arrow points up from the top.
            lppHandleBubble.setMargins(0, 0, -rightMargin, bubbleLeftMargin * 2 / 5);
            container.addView(this, lppHandleBubble);
            mbBubbleShowed = true;
        } else if (positionInListView == 2) {
            final float rightMarginThick = getResources().getDimension(R.dimen.dp_50);
            final int rightMargin = (int) rightMarginThick * 3 / 5;
            RelativeLayout.LayoutParams lppHandleBubble =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                            , RelativeLayout.LayoutParams.WRAP_CONTENT);
            Drawable drawable =
                    getResources().getDrawable(R.drawable.mtgui_data_bubble_vertical_arrow);
            this.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            lppHandleBubble.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lppHandleBubble.addRule(RelativeLayout.RIGHT_OF, rvVideoId);
            // The mirror of position 1: the bubble sits right of the list, with a negative left
            // margin so it overlaps the list. For any position other than 0, 1 or 2 the bubble
            // stays removed.
            lppHandleBubble.setMargins(-rightMargin, 0, 0, bubbleLeftMargin * 2 / 5);
            container.addView(this, lppHandleBubble);
            mbBubbleShowed = true;
        }
    }

}
