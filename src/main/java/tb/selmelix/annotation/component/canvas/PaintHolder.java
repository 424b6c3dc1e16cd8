/*
 * Builds and keeps the Paint objects for drawing: pen, highlighter, eraser, a thin line paint, and
 * gray and white fill paints. Pen, highlighter and eraser widths are a base width times scale,
 * while the line and fill paints are not scaled. paintFor chooses a paint by PathShape.mode and
 * writes that shape's color and scaled width into the shared pen or highlight Paint, so one object
 * is reused for every shape and must be drawn with before the next call. resetPaints repeats the
 * constructor's setup, keeping the current width and scale fields.
 */
package tb.selmelix.annotation.component.canvas;

import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import tb.selmelix.annotation.component.shape.PathShape;
import app.selmelix.annotation.component.util.ColorUtil;

public final class PaintHolder {

    /**
     * Radius for the CornerPathEffect that rounds path corners on the pen, highlighter and eraser
     * paints.
     */
    public static final int CORNER_RADIUS = 100;
    public static final int DEFAULT_PEN_WIDTH = 10;
    private static final int ALPHA_VALUE = 100;
    public static final int DEFAULT_HIGHLIGHT_WIDTH = 10;
    public static final int DEFAULT_ERASE_WIDTH = 32;
    private static final boolean ENABLE_DITHER = true;
    private static final boolean DISABLE_DITHER = false;
    /**
     * Opaque colors as packed ARGB ints; for example, RED -65536 is 0xFFFF0000 and WHITE -1 is
     * 0xFFFFFFFF.
     */
    public static final int BLUE = -14776323;
    public static final int RED = -65536;
    public static final int GRAY = -7829368;
    public static final int WHITE = -1;
    public static final int TRANSPARENT = 0x00000000;

    public Paint penPaint = new Paint();
    public Paint linePaint = new Paint();
    public Paint eraserPaint = new Paint();
    public Paint highlightPaint = new Paint();
    public Paint grayPaint = new Paint();
    public Paint whitePaint = new Paint();

    /**
     * Dash pattern of 10 px drawn and 2 px skipped, starting at phase 0.
     */
    private PathEffect dashEffect = new DashPathEffect(new float[]{10, 2}, 0);

    public float penWidth = (float) DEFAULT_PEN_WIDTH;
    private float highlightWidth = (float) DEFAULT_HIGHLIGHT_WIDTH;
    private float lineWidth = 3.0f;
    public float eraserWidth = (float) DEFAULT_ERASE_WIDTH;

    /**
     * Multiplier for the pen, highlighter and eraser widths, so scale 2 turns the 32 px eraser
     * into 64 px.
     */
    public float scale = 1.0f;
    /**
     * Same value as RED. It is kept apart from penPaint, so setPenColor does not recolor the
     * paint.
     */
    public int penColor = -65536;
    public int lineStyle = DEFAULT_PEN_WIDTH;
    /**
     * Initial 1 matches the pen case in paintFor.
     */
    public int penMode = 1;

    public PaintHolder () {
        /** 逐点擦笔迹 */
        this.eraserPaint.setAntiAlias(ENABLE_DITHER);    // 抗锯齿
        // DST_IN keeps the destination times the source alpha. With alpha 0, every pixel under the
        // eraser stroke becomes transparent instead of being painted over.
        this.eraserPaint.setAlpha(TRANSPARENT); // 擦除的透明度, 完全透明
        this.eraserPaint.setPathEffect(new CornerPathEffect(CORNER_RADIUS)); // 图形间隙边缘的处理方式、边角的连接方式
        this.eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        this.eraserPaint.setDither(ENABLE_DITHER);    // 抖动, 暖色调到冷色调的渐变色平滑
        this.eraserPaint.setStyle(Paint.Style.STROKE);
        this.eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        this.eraserPaint.setStrokeCap(Paint.Cap.ROUND); // 绘制边界处理方式
        this.eraserPaint.setStrokeWidth(this.eraserWidth * this.scale);

        /** 笔 */
        this.penPaint.setAntiAlias(ENABLE_DITHER);    // 抗锯齿
        this.penPaint.setStrokeJoin(Paint.Join.ROUND);
        this.penPaint.setStrokeCap(Paint.Cap.ROUND); // 绘制边界处理方式
        this.penPaint.setDither(ENABLE_DITHER);    // 抖动, 暖色调到冷色调的渐变色平滑
        this.penPaint.setPathEffect(new CornerPathEffect(CORNER_RADIUS)); // 拐角平滑
        this.penPaint.setColor(RED);
        this.penPaint.setStyle(Paint.Style.STROKE);
        this.penPaint.setStrokeWidth(this.penWidth * this.scale);

        /** 荧光笔 */
        this.highlightPaint.setAntiAlias(ENABLE_DITHER);    // 抗锯齿
        this.highlightPaint.setStrokeJoin(Paint.Join.ROUND);
        this.highlightPaint.setStrokeCap(Paint.Cap.ROUND); // 绘制边界处理方式
        this.highlightPaint.setDither(ENABLE_DITHER);    // 抖动, 暖色调到冷色调的渐变色平滑
        this.highlightPaint.setPathEffect(new CornerPathEffect(CORNER_RADIUS)); // 拐角平滑
        // Default highlighter color only; paintFor overwrites it with each shape's color.
        this.highlightPaint.setColor(ColorUtil.withAlphaSwapped(ColorUtil.swapRedBlue(RED), ALPHA_VALUE));
        this.highlightPaint.setStyle(Paint.Style.STROKE);
        this.highlightPaint.setStrokeWidth(this.highlightWidth * this.scale);

        /** 直线*/
        this.linePaint.setDither(ENABLE_DITHER);    // 抖动, 暖色调到冷色调的渐变色平滑
        this.linePaint.setColor(BLUE);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeWidth(this.lineWidth);

        /** 灰色填充*/
        this.grayPaint.setDither(ENABLE_DITHER);
        this.grayPaint.setColor(GRAY);
        // FILL_AND_STROKE with a 10 px stroke extends the filled shape by 5 px past each edge,
        // since the stroke is centered on the outline.
        this.grayPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.grayPaint.setStrokeWidth(10.0F);

        /** 白色填充*/
        this.whitePaint.setDither(ENABLE_DITHER);
        this.whitePaint.setColor(WHITE);
        this.whitePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.whitePaint.setStrokeWidth(10.0F);
    }

    private int getPenColor() {
        return penColor;
    }

    private void setPenColor(String color) {
        // Parses a signed decimal string, so "-65536" gives red. A hex form such as "#FF0000"
        // throws NumberFormatException.
        penColor = Integer.valueOf(color);
    }

    private int getLineStyle() {
        return lineStyle;
    }

    private void setLineStyle(int lineStyle) {
        this.lineStyle = lineStyle;
    }

    private int getPenMode() {
        return penMode;
    }

    private void setPenMode(int penMode) {
        this.penMode = penMode;
    }

    private Paint getPenPaint() {
        return this.penPaint;
    }

    private Paint getHighlightPaint() {
        return this.highlightPaint;
    }

    private Paint getLinePaint() {
        return this.linePaint;
    }

    private Paint getEraserPaint() {
        return this.eraserPaint;
    }

    private Paint getGrayPaint() {
        return this.grayPaint;
    }

    private Paint getWhitePaint() {
        return this.whitePaint;
    }

    public final Paint paintFor(PathShape path) {

        // Modes 1, 2 and 3 map to pen, highlighter and eraser; any other mode returns null, which
        // the caller has to handle. Mode 2 with width 8 at scale 1.5 sets a 12 px stroke.
        switch (path.mode) {
            case 1: // 笔
                this.penPaint.setColor(path.color);
                this.penPaint.setStrokeWidth(path.width * this.scale);
                return this.penPaint;
            case 2: // 荧光笔
                this.highlightPaint.setColor(path.color);
                this.highlightPaint.setStrokeWidth(path.width * this.scale);
                return this.highlightPaint;
            case 3: // 擦除
                // The eraser ignores the shape's color and width and keeps the width last set from
                // eraserWidth.
                return this.eraserPaint;
            default:
                return null;
        }
    }

    /**
     * Restores the default colors and styles, but widths are recomputed from the current penWidth,
     * eraserWidth and scale, so those settings survive. New effect and Xfermode objects are
     * created on each call.
     */
    private void resetPaints() {
        this.eraserPaint.setAntiAlias(ENABLE_DITHER);    // 抗锯齿
        this.eraserPaint.setAlpha(TRANSPARENT); // 擦除的透明度, 完全透明
        this.eraserPaint.setPathEffect(new CornerPathEffect(CORNER_RADIUS)); // 图形间隙边缘的处理方式、边角的连接方式
        this.eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        this.eraserPaint.setDither(ENABLE_DITHER);    // 抖动, 暖色调到冷色调的渐变色平滑
        this.eraserPaint.setStyle(Paint.Style.STROKE);
        this.eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        this.eraserPaint.setStrokeCap(Paint.Cap.ROUND); // 绘制边界处理方式
        this.eraserPaint.setStrokeWidth(this.eraserWidth * this.scale);

        /** 笔 */
        this.penPaint.setAntiAlias(ENABLE_DITHER);    // 抗锯齿
        this.penPaint.setStrokeJoin(Paint.Join.ROUND);
        this.penPaint.setStrokeCap(Paint.Cap.ROUND); // 绘制边界处理方式
        this.penPaint.setDither(ENABLE_DITHER);    // 抖动, 暖色调到冷色调的渐变色平滑
        this.penPaint.setPathEffect(new CornerPathEffect(CORNER_RADIUS)); // 拐角平滑
        this.penPaint.setColor(RED);
        this.penPaint.setStyle(Paint.Style.STROKE);
        this.penPaint.setStrokeWidth(this.penWidth * this.scale);

        /** 荧光笔 */
        this.highlightPaint.setAntiAlias(ENABLE_DITHER);    // 抗锯齿
        this.highlightPaint.setStrokeJoin(Paint.Join.ROUND);
        this.highlightPaint.setStrokeCap(Paint.Cap.ROUND); // 绘制边界处理方式
        this.highlightPaint.setDither(ENABLE_DITHER);    // 抖动, 暖色调到冷色调的渐变色平滑
        this.highlightPaint.setPathEffect(new CornerPathEffect(CORNER_RADIUS)); // 拐角平滑
        this.highlightPaint.setColor(ColorUtil.withAlphaSwapped(ColorUtil.swapRedBlue(RED), ALPHA_VALUE));
        this.highlightPaint.setStyle(Paint.Style.STROKE);
        this.highlightPaint.setStrokeWidth(this.highlightWidth * this.scale);

        /** 直线*/
        this.linePaint.setDither(ENABLE_DITHER);    // 抖动, 暖色调到冷色调的渐变色平滑
        this.linePaint.setColor(BLUE);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeWidth(this.lineWidth);

        /** 灰色填充*/
        this.grayPaint.setDither(ENABLE_DITHER);
        this.grayPaint.setColor(GRAY);
        this.grayPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.grayPaint.setStrokeWidth(10F);

        /** 白色填充*/
        this.whitePaint.setDither(ENABLE_DITHER);
        this.whitePaint.setColor(WHITE);
        this.whitePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.whitePaint.setStrokeWidth(10F);
    }

    /**
     * Recomputes the scaled stroke widths from the stored base widths; later paintFor calls also
     * use the new scale.
     */
    private void setScale(float scale) {
        this.scale = scale;
        this.eraserPaint.setStrokeWidth(this.eraserWidth * this.scale);
        this.highlightPaint.setStrokeWidth(this.eraserWidth * this.scale);
        this.penPaint.setStrokeWidth(this.penWidth * this.scale);
    }

    /**
     * The paint gets the raw width here; setScale and resetPaints later multiply the stored width
     * by scale.
     */
    private void setPenWidth(float penWidth) {
        this.penWidth = penWidth;
        this.penPaint.setStrokeWidth(this.penWidth);
    }

    private void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        this.linePaint.setStrokeWidth(this.lineWidth);
    }

    private void setEraserWidth(float eraserWidth) {
        this.eraserWidth = eraserWidth;
        this.eraserPaint.setStrokeWidth(this.eraserWidth);
    }

    private void setLineColor(int lineColor) {
        // Only the paint changes; no color field is stored for lines.
        this.linePaint.setColor(lineColor);
    }
}
