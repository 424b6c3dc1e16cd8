/*
 * Tracks board and surface sizes, the visible rectangle viewRect, and scrollRange, the interval
 * the pan position may occupy. setBoardSize initializes everything once; afterwards it reacts only
 * when the surface size changes. setSurfaceSize resets viewRect to the surface and recomputes
 * scrollRange. clampTranslation cancels movement on an axis that would leave scrollRange and then
 * moves boardRect to the negated pan position. clampViewPoint widens viewRect to include a point
 * and shifts the opposite scroll bound.
 */
package tb.selmelix.annotation.component.canvas;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import tb.selmelix.annotation.component.shape.Vector2;

public class CanvasBounds {
    private static final String TAG = "i";

    public static final float MAX_SCALE = 4.0f;
    public static final float MIN_SCALE = 0.25f;
    private static final boolean ENABLE_BOUNDS = true;
    private static final boolean DISABLE_BOUNDS = false;
    /**
     * False until the first setBoardSize; containsPoint always answers false before then.
     */
    public boolean initialized = false;

    float surfaceWidth;
    float surfaceHeight;
    float boardWidth;
    float boardHeight;
    public RectF boardRect = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
    RectF surfaceRect = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
    RectF viewRect = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
    /**
     * left and top hold the minimum pan and right and bottom the maximum, both 0 after
     * setSurfaceSize. A board 800 wide on a 1000-wide surface gives [-200, 0]. A board wider than
     * the surface gives [0, 0], so there is no horizontal pan.
     */
    RectF scrollRange = new RectF(0.0f, 0.0f, 0.0f, 0.0f); // 画布的边界值
    private Path boundsPath = new Path();
    private Matrix mMatrix = new Matrix();

    /**
     * Each edge is offset by the matching scrollRange edge, truncating each value to int
     * separately. viewRect (0,0,1000,600) with scrollRange (-200,0,0,0) gives (-200,0,1000,600).
     */
    private Rect getVisibleRect() {
        return new Rect((int) this.viewRect.left + (int) this.scrollRange.left,
                (int) this.viewRect.top + (int) this.scrollRange.top,
                (int) this.viewRect.right + (int) this.scrollRange.right,
                (int) this.viewRect.bottom + (int) this.scrollRange.bottom);
    }

    /**
     * The board rectangle sits at the negated pan position. Pan (50,20) on an 800x600 board gives
     * (-50,-20,750,580).
     */
    public final void setBoardPosition(Vector2 boardPositionVector2) {
        this.boardRect.set(-boardPositionVector2.x,
                -boardPositionVector2.y,
                -boardPositionVector2.x + this.boardWidth,
                -boardPositionVector2.y + this.boardHeight);
    }

    /**
     *
     * @param mPanPosition 原始板面坐标
     * @param delta 移动数值
     * @return 超出边界的方向上置零后的移动数值
     */
    public final Vector2 clampTranslation(Vector2 mPanPosition, Vector2 delta) {
        // Each axis is tested on the prospective position. An axis that would go out is zeroed
        // rather than clamped to the bound: with x range [-200,0], pan.x -190 and delta.x -20
        // reach -210, so delta.x becomes 0 while delta.y still applies.
        if (mPanPosition.x + delta.x < this.scrollRange.left || mPanPosition.x + delta.x > this.scrollRange.right) {
            // delta is changed in place, so the caller's vector is modified as well as returned.
            delta.set(0.0f, delta.y);
        }

        if (mPanPosition.y + delta.y < this.scrollRange.top || mPanPosition.y + delta.y > this.scrollRange.bottom) {
            delta.set(delta.x, 0.0f);
        }

        this.setBoardPosition(new Vector2(mPanPosition).add(delta));
        return delta;
    }

    /**
     * Inclusive tests extend viewRect to cover the point. A point on an edge changes nothing
     * because the distance is zero. With viewRect.left 0 and x = -30, scrollRange.right grows by
     * 30 and viewRect.left becomes -30.
     */
    final void clampViewPoint(float x, float y) {
        if (x <= this.viewRect.left) {
            this.scrollRange.right -= x - this.viewRect.left;
            this.viewRect.left = x;
        }

        if (x >= this.viewRect.right) {
            this.scrollRange.left -= x - this.viewRect.right;
            this.viewRect.right = x;
        }

        if (y <= this.viewRect.top) {
            this.scrollRange.bottom -= y - this.viewRect.top;
            this.viewRect.top = y;
        }

        if (y >= this.viewRect.bottom) {
            this.scrollRange.top -= y - this.viewRect.bottom;
            this.viewRect.bottom = y;
        }

    }

    private void setBoardSize(int w, int h, int chose_w, int chose_h) {
        // After initialization, only a surface size change triggers an update; a new board size
        // with the same surface size is ignored.
        if (this.initialized) {
            if (this.surfaceWidth != (float) chose_w || this.surfaceHeight != (float) chose_h) {
                this.boardWidth = (float) w;
                this.boardHeight = (float) h;
                this.surfaceWidth = (float) chose_w;
                this.surfaceHeight = (float) chose_h;
                this.boardRect.set(0.0f, 0.0f, this.boardWidth, this.boardHeight);
                this.surfaceRect.set(0.0f, 0.0f, this.surfaceWidth, this.surfaceHeight);
                // viewRect matched the old surface size, so this holds whenever the surface size
                // changed.
                if (this.viewRect.width() != this.surfaceWidth || this.viewRect.height() != this.surfaceHeight) {
                    this.setSurfaceSize(chose_w, chose_h);
                }

                this.clampViewPoint(this.viewRect.left, this.viewRect.top);
                this.clampViewPoint(this.viewRect.right, this.viewRect.bottom);
            }
        } else {
            // 长宽全部设置为像素
            this.boardWidth = (float) w;
            this.boardHeight = (float) h;
            this.surfaceWidth = (float) chose_w;
            this.surfaceHeight = (float) chose_h;
            this.boardRect.set(0.0f, 0.0f, this.boardWidth, this.boardHeight);
            this.surfaceRect.set(0.0f, 0.0f, this.surfaceWidth, this.surfaceHeight);
            this.setSurfaceSize(chose_w, chose_h);
        }

        this.initialized = true;
    }

    /**
     * Rebuilds the rectangles and scrollRange from the stored sizes, discarding any widening done
     * by clampViewPoint.
     */
    private void refreshBounds() {
        this.boardRect.set(0.0f, 0.0f, this.boardWidth, this.boardHeight);
        this.surfaceRect.set(0.0f, 0.0f, this.surfaceWidth, this.surfaceHeight);
        this.setSurfaceSize((int) this.surfaceWidth, (int) this.surfaceHeight);
    }

    /**
     * 初始化可视区域和滚动范围
     */
    final void setSurfaceSize(int surfaceWidth, int surfaceHeight) {

        this.viewRect.set(0.0f, 0.0f, (float) surfaceWidth, (float) surfaceHeight);
        this.boundsPath.moveTo(this.viewRect.left, this.viewRect.top);
        this.boundsPath.lineTo(this.viewRect.right, this.viewRect.top);
        this.boundsPath.lineTo(this.viewRect.right, this.viewRect.bottom);
        this.boundsPath.lineTo(this.viewRect.left, this.viewRect.bottom);
        this.boundsPath.moveTo(this.viewRect.left, this.viewRect.top);
        // Only a board that is not larger than the surface gets a negative minimum; equal sizes
        // give 0.
        float scrollSizeX = this.boardWidth > this.surfaceWidth ? 0.0F : this.boardWidth - this.surfaceWidth;
        float scrollSizeY = this.boardHeight > this.surfaceHeight ? 0.0F : this.boardHeight - this.surfaceHeight;
        this.scrollRange.set(scrollSizeX, scrollSizeY, 0.0F, 0.0F);
    }

    /**
     * 用于指示指定的点是否在矩形区域内。
     */
    private boolean containsPoint(float x, float y) {
        // Edges are inclusive.
        return this.initialized && x >= this.boardRect.left && x <= this.boardRect.right && y >= this.boardRect.top && y <= this.boardRect.bottom;
    }

    private RectF getBoardRect() {
        return this.boardRect;
    }

    private Vector2 getScrollOffset() {
        // Half the lower bound minus half the upper bound, which is the middle of the range.
        // scrollRange (-200,-100,0,0) gives (-100,-50).
        return new Vector2(this.scrollRange.left / 2.0F - this.scrollRange.right / 2.0F, this.scrollRange.top / 2.0F - this.scrollRange.bottom / 2.0F);
    }

    private Vector2 getCenterOffset() {
        return new Vector2(this.scrollRange.left / 2.0F - this.scrollRange.right / 2.0F, this.scrollRange.top / 2.0F - this.scrollRange.bottom / 2.0F);
    }

    // 空实现
    private static void debugLog() {}

    // 空实现
    private static void debugTrace() {}

    // 空实现
    public static void dumpState() {}
}
