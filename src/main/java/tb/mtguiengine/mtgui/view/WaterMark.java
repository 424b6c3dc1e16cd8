/*
 * Tiles a rotated, multi-line text watermark over a FrameLayout. addView wraps a private Drawable
 * in a new full-size FrameLayout child and uses it as that child's background. The Drawable's draw
 * rotates the canvas and finds the widest string. It then walks rows and columns wide enough to
 * cover the rotated area. At each grid point, textCenter draws the whole string block twice, first
 * filled and then outlined, so every mark shows a stroke over its fill.
 */
package tb.mtguiengine.mtgui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.widget.FrameLayout;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.view.whiteboard.util.MtgUIScreenUtil;

public class WaterMark {
    private Context mContext;
    private int mDegress ;
    private int mFontSize ;
    public WaterMark(Context context, String[] strings, int degress,int FontSize){
        mStrings=strings;
        mContext=context;
        mDegress=degress;
        mFontSize=FontSize;
    }
    private String [] mStrings;
    /**
     * Each call adds one more overlay layer, so calling it twice stacks two watermarks. The layer
     * is added after the existing children, so it draws above them.
     */
    public void addView(FrameLayout viewGroup){
        WatermarkDrawable background = new WatermarkDrawable();
            background.degress = mDegress;
            background.fontSize = mFontSize;
            background.strings = mStrings;
            FrameLayout backgroundLayer = new FrameLayout(mContext);
            backgroundLayer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            backgroundLayer.setBackground(background);
            viewGroup.addView(backgroundLayer);
        }
    private class WatermarkDrawable extends Drawable {
        private Paint mPaint = new Paint();
        private String [] strings ;
        private int degress;
        private int fontSize;

        @Override
        public void draw(@NonNull Canvas canvas) {
            // The stroke paint is created on the first draw only, but all of its settings are
            // reapplied on every draw, as are those of mPaint.
            if (strokePaint == null) strokePaint = new TextPaint();
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(mContext.getResources().getColor(R.color.fl_main_view_watermark_stroke_color));
            strokePaint.setStrokeWidth(1);
            strokePaint.setAntiAlias(true);
            strokePaint.setTextSize(MtgUIScreenUtil.sp2px(mContext,fontSize));
            // Right and bottom serve as width and height, which holds only while the bounds start
            // at 0,0, as they do for a view background.
            int width = getBounds().right;
            int height = getBounds().bottom;
            // Uses the diagonal so rows still cover the view after rotation; for example, 300x400
            // gives 500.
            int Smax = (int) Math.sqrt(width * width + height * height);
            mPaint.setColor(mContext.getResources().getColor(R.color.fl_main_view_watermark_color));
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextSize(MtgUIScreenUtil.sp2px(mContext,fontSize));
            int offset = 0;
            canvas.save();
            // Rotation is about the canvas origin, the top-left corner, so the grid below starts
            // at negative x to fill the corner that swings out of view.
            canvas.rotate(degress);//旋转画布
            float StringsMaxWidth = 0;
            // The strings array must not be null. An empty array leaves the widest width at 0, and
            // textCenter then draws nothing.
            for (int cNum=0;cNum<strings.length;cNum++){
                final float v = mPaint.measureText(strings[cNum]);
                if (v>StringsMaxWidth){
                    StringsMaxWidth = v;
                }
            }
            int step_height = MtgUIScreenUtil.dp2px(mContext,90);
            int step_width=MtgUIScreenUtil.dp2px(mContext,55);
            float start_width=-width;
            // Rows run from a tenth of the diagonal down to the full diagonal, 90dp apart, counted
            // along the rotated axis.
            for (int curr_height=Smax/10;curr_height<=Smax;curr_height+=step_height){
                // Odd rows start half a column later. For example, with a widest string of 100px
                // and a 110px gap, even rows start at -width and odd rows at -width+105, stepping
                // 210px each time.
                for (float curr_width=start_width+(StringsMaxWidth+step_width)*(offset%2)/2;curr_width<width;curr_width+=(step_width+StringsMaxWidth)){
                    Point point = new Point(Math.round(curr_width),curr_height);
                    // Fill first, then stroke, so the outline sits on top of the filled glyphs.
                    textCenter(strings,mPaint,canvas,point,Paint.Align.CENTER);
                    textCenter(strings,strokePaint,canvas,point,Paint.Align.CENTER);
                }
                offset++;
            }
            canvas.restore();
        }
        TextPaint strokePaint ;
        /**
         * Centres the block of lines vertically on point.y. The last baseline sits at
         * point.y+offset, and each earlier line is one bottom-minus-top height higher. For one
         * line with ascent -30, descent 8, top -32 and bottom 9, offset is 38/2-9 = 10, so the
         * glyphs span roughly y-20 to y+18. This sets the alignment on whichever paint is passed
         * in, and the parameter hides the mPaint field.
         */
        private void textCenter(String[] texts, Paint mPaint, Canvas mCanvas, Point point, Paint.Align align) {
            mPaint.setTextAlign(align);
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            float textHeight = fm.bottom - fm.top;
            int lineCount = texts.length;
            float offset = ((lineCount - 1) * textHeight + (fm.descent - fm.ascent)) / 2 - fm.bottom;
            for (int i = 0; i < lineCount; i++) {
                // Concatenating with an empty string turns a null entry into the text "null"
                // instead of throwing.
                mCanvas.drawText(texts[i] + "", point.x, point.y + (offset - textHeight * (lineCount - i - 1)), mPaint);
            }
        }

        @Override
        public void setAlpha(@IntRange(from = 0, to = 255) int i) {

        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        /**
         * Text is drawn over a transparent background, so the drawable reports itself as
         * translucent.
         */
        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
