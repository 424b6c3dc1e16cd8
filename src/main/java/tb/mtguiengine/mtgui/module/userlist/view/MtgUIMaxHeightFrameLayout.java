/*
 * Frame layout whose height is capped by the screen size. onMeasure replaces the incoming height
 * spec with an AT_MOST limit taken from the default display, and leaves the width spec unchanged.
 */
package tb.mtguiengine.mtgui.module.userlist.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;

import tb.mtguiengine.mtgui.R;

public class MtgUIMaxHeightFrameLayout extends FrameLayout {

    private Context mContext;

    public MtgUIMaxHeightFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public MtgUIMaxHeightFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MtgUIMaxHeightFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            //改正宽高
            if (dm.heightPixels > dm.widthPixels) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(dm.heightPixels, MeasureSpec.AT_MOST);
            } else {
                int width = dm.widthPixels - (int) (mContext.getResources().getDimension(R.dimen.dp_108));
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            }

        } catch (Exception e) {
            // If reading the display fails, measuring goes on with the parent's original height
            // spec.
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
