/*
 * Draws a round button in three parts: a filled background circle, a filled inner circle and,
 * while the view is selected, a ring in the selection color. The radii, ring width and colors come
 * from the CircleButton XML attributes when the view is inflated. The color setters update the
 * matching Paint and request a redraw. setColor gives the inner circle and the ring the same
 * color, which is how the color list tints each item.
 */
package tb.mtguiengine.mtgui.view.whiteboard.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import tb.mtguiengine.mtgui.R;

/**
 * Title: CircleButton
 * <p>
 * 自定义按钮
 */

public class CircleButton extends View {
    private int mInnerCircleColor;
    private int mBgColor;
    private int mOutSelectedCircleColor;
    private float mInnerCircleRadius;
    private float mRadius;
    private float mOutSelectedCircleWidth;

    /**
     * mPaint1 fills the background, mPaint2 fills the inner circle, and mPaint3 strokes the
     * selection ring.
     */
    private Paint mPaint1;
    private Paint mPaint2;
    private Paint mPaint3;

    public CircleButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleButton);
        // A missing dimension attribute falls back to dip2px(context, 0f), which is 0 pixels.
        mRadius = typedArray.getDimensionPixelSize(R.styleable.CircleButton_radius, dip2px(context, 0f));
        mInnerCircleRadius = typedArray.getDimensionPixelSize(R.styleable.CircleButton_inner_circle_radius, dip2px(context, 0f));
        mOutSelectedCircleWidth = typedArray.getDimensionPixelSize(R.styleable.CircleButton_out_selected_circle_width, dip2px(context, 0f));
        mBgColor = typedArray.getColor(R.styleable.CircleButton_bg_color, 0xffffffff);
        mInnerCircleColor = typedArray.getColor(R.styleable.CircleButton_inner_circle_color, 0xff000000);
        mOutSelectedCircleColor = typedArray.getColor(R.styleable.CircleButton_out_selected_circle_color, 0xff000000);
        typedArray.recycle();
        // The paints are built after the attributes are read, since they use those colors and the
        // ring width.
        init();
    }

    private void init() {
        mPaint1 = new Paint();
        mPaint1.setColor(mBgColor);
        mPaint1.setStyle(Paint.Style.FILL);
        mPaint1.setAntiAlias(true);
        mPaint2 = new Paint();
        mPaint2.setColor(mInnerCircleColor);
        mPaint2.setStyle(Paint.Style.FILL);
        mPaint2.setAntiAlias(true);
        mPaint3 = new Paint();
        mPaint3.setColor(mOutSelectedCircleColor);
        mPaint3.setStyle(Paint.Style.STROKE);
        mPaint3.setStrokeWidth(mOutSelectedCircleWidth);
        mPaint3.setAntiAlias(true);
    }

    /**
     * Only stores the radius; the new value appears at the next redraw.
     */
    public void setmInnerCircleRadius(float mInnerCircleRadius) {
        this.mInnerCircleRadius = mInnerCircleRadius;
    }

    public float getmInnerCircleRadius() {
        return mInnerCircleRadius;
    }

    public void setmInnerCircleColor(int mInnerCircleColor) {
        this.mInnerCircleColor = mInnerCircleColor;
        this.mPaint2.setColor(mInnerCircleColor);
        invalidate();
    }

    public void setmBgColor(int mBgColor) {
        this.mBgColor = mBgColor;
        this.mPaint1.setColor(mBgColor);
        invalidate();
    }

    public void setmOutSelectedCircleColor(int mOutSelectedCircleColor) {
        this.mOutSelectedCircleColor = mOutSelectedCircleColor;
        mPaint3.setColor(mOutSelectedCircleColor);
        invalidate();
    }

    public void setColor(int color) {
        setmInnerCircleColor(color);
        setmOutSelectedCircleColor(color);
    }

    public int getColor() {
        return this.mInnerCircleColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = this.getWidth();
        int h = this.getHeight();
        // Integer division truncates the center to a whole pixel: for example, width 45 gives 22.
        float x = w / 2;
        float y = h / 2;
        canvas.drawCircle(x, y, mRadius, mPaint1);
        canvas.drawCircle(x, y, mInnerCircleRadius, mPaint2);
        if (this.isSelected()) {
            // A stroke is centered on its path, so with radius 20 and width 2 the ring drawn at 18
            // covers 17 to 19, inside the background edge.
            canvas.drawCircle(x, y, mRadius - mOutSelectedCircleWidth, mPaint3);
        }
    }

    /**
     * Rounds by adding 0.5 before truncating. For example, 10 dp at density 1.5 gives 15.5, so 15;
     * at density 2.0 it gives 20.5, so 20.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
