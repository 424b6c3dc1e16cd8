/*
 * A ScrollView that limits its own height. The constructor reads a maximum height and a landscape
 * flag from XML attributes, and onMeasure replaces the parent's height spec on every pass. It uses
 * exactly the screen height when the flag is set and the device is in landscape, and otherwise a
 * maximum of maxHeight.
 */
package tb.mtguiengine.mtgui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.utils.MtgUIScreenUtils;

/**
 * Max Height ScrollView 带最大高度限制的的ScrollView
 */

public class MtgUIMaxHeightScrollView extends ScrollView {
    private int maxHeight;
    private int DEFAULT_MAX_HEIGHT_PIXEL = 370;
    private int mOrientation;
    private boolean mFixedHeightLandscape;

    public MtgUIMaxHeightScrollView(Context context) {
        this(context, null);
    }

    public MtgUIMaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MtgUIMaxHeightScrollView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
        // The default is returned without conversion, so when the attribute is absent the limit is
        // 370 raw pixels, not dp.
        maxHeight = array.getDimensionPixelSize(R.styleable.MaxHeightScrollView_mhsv_max_height, DEFAULT_MAX_HEIGHT_PIXEL);
        mFixedHeightLandscape = array.getBoolean(R.styleable.MaxHeightScrollView_fixed_height_landscape, false);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Orientation is read again on each measure, so rotation takes effect without recreating
        // the view.
        mOrientation = this.getContext().getResources().getConfiguration().orientation;
        if (mFixedHeightLandscape && mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The parent's height constraint is ignored, and the view is forced to exactly the
            // full screen height.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MtgUIScreenUtils.getScreenHeight(), MeasureSpec.EXACTLY));
        } else {
            // With AT_MOST, shorter content wraps its height, while taller content is capped at
            // maxHeight and scrolls.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
        }
    }
}
