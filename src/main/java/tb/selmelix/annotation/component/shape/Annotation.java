/*
 * Wraps one drawn item as either a bitmap-backed stroke item or a vector PathShape, with type
 * choosing which one the dispatching operations act on. moveHandle, translate, scale, refresh and
 * getBounds look up TypeIndexMap.typeIndex[type - 1], where 1 routes to the shape and 2 or 3 route
 * to the stroke, so type must be one of the ToolType codes 1 to 3 or the lookup indexes outside
 * the array. Each branch returns early when its payload is null, so an item whose type does not
 * match the payload it holds is left unchanged. The public constructors each set exactly one
 * payload.
 */
package tb.selmelix.annotation.component.shape;

import android.graphics.RectF;

import app.selmelix.annotation.component.util.MatrixUtil;

public final class Annotation {
    public long startTime;
    /**
     * Starts as SHAPE, but both public constructors overwrite it with their type argument.
     */
    public int type = ToolType.SHAPE;
    private boolean finished;
    public boolean hidden = false;
    public boolean selected;
    public StrokeBitmapItem stroke;
    public PathShape shape;
    public int index = 0;

    /**
     * Only stroke is set; shape stays null, so the shape branches of the dispatching methods do
     * nothing.
     */
    public Annotation(long startTime, StrokeBitmapItem stroke, int type) {
        this.startTime = startTime;
        this.stroke = stroke;
        this.type = type;
    }

    /**
     * Only shape is set; stroke stays null, so the stroke branches return early.
     */
    public Annotation(long startTime, PathShape shape, int type) {
        this.startTime = startTime;
        this.shape = shape;
        this.type = type;
    }

    private Annotation() {
    }

    private int getIndex() {
        return index;
    }

    private void setIndex(int index) {
        this.index = index;
    }

    private boolean isHidden() {
        return hidden;
    }

    private void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    private boolean isSelected() {
        return selected;
    }

    private void select() {
        this.selected = true;
    }

    /**
     * Releases owned resources; after this both payload fields are null and the stroke item's
     * bitmap is evicted and flagged missing so other holders can tell it is gone.
     */
    public void clear() {
        if(shape != null) shape = null;
        if(stroke != null) {
            stroke.evictBitmap();
            stroke = null;
        }
    }

    /**
     * The stroke item's handle chooses the edit: 0 moves the whole item by (dx, dy), and 1 to 8
     * all resize it by the same delta. Any other handle value changes nothing but still refreshes
     * the visible rect. Shape-type items are not edited here.
     */
    private void moveHandle(RectF canvasRect, float dx, float dy) {
        switch (TypeIndexMap.typeIndex[type - 1]) {
            case 2:
            case 3:
                if (stroke == null) return;
                StrokeBitmapItem si = stroke;

                switch (si.handle) {
                    case 0:
                        si.moveBy(dx, dy);
                        break;
                    case 1:
                    case 3:
                        si.resizeBy(dx, dy);
                        break;
                    case 2:
                    case 4:
                        si.resizeBy(dx, dy);
                        break;
                    case 5:
                    case 7:
                        si.resizeBy(dx, dy);
                        break;
                    case 6:
                    case 8:
                        si.resizeBy(dx, dy);
                        break;
                }

                // Runs after every handle value, including unmatched ones, so the visible rect
                // always follows canvasRect after a drag.
                stroke.updateVisibleRect(canvasRect);
                break;
            case 1:
                if (shape == null) return;
                break;
        }
    }

    @SuppressWarnings("unused")
    private void translate(RectF canvasRect, float dx, float dy) {
        switch (TypeIndexMap.typeIndex[type - 1]) {
            case 2:
            case 3:
                if (stroke == null) return;
                stroke.moveBy(dx, dy);
                stroke.updateVisibleRect(canvasRect);
                break;
            case 1:
                if (shape != null) {
                    shape.path.offset(dx, dy);
                    shape.boundsPath.reset();
                    shape.getBoundsPath();
                }
                break;
        }
    }

    /**
     * Rescales by the ratio newScale / oldScale, so a change from 1 to 2 doubles every coordinate.
     * For shapes, PathShape.scale scales about (0, 0), so (10, 20) becomes (20, 40).
     */
    public void scale(RectF canvasRect, float oldScale, float newScale) {
        switch (TypeIndexMap.typeIndex[type - 1]) {
            case 2:
            case 3:
                if (stroke == null) return;
                StrokeBitmapItem si = stroke;
                // The rescale is skipped only when no layout is pending and the item's scale
                // already equals newScale. si.scale is read but not written in this method.
                if (si.needsLayout || si.scale != newScale) {
                    // Cleared first, so a repeat call at an unchanged scale takes the cheap path.
                    si.needsLayout = false;
                    float left = si.bounds.left;
                    float top = si.bounds.top;
                    Vector2 newTopLeft = MatrixUtil.transformPoint(left, top, 0f, 0f, newScale / oldScale);
                    Vector2 newBottomRight = MatrixUtil.transformPoint(si.bounds.right, si.bounds.bottom, 0f, 0f, newScale / oldScale);
                    // An initialized item snaps to the origin at image size times newScale: a
                    // 100x50 image at newScale 2 gets bounds (0, 0, 200, 100). Otherwise the
                    // corners computed above are used.
                    if(si.initialized) {
                        si.bounds.left = 0;
                        si.bounds.top = 0;
                        si.bounds.right = si.imageWidth * newScale;
                        si.bounds.bottom = si.imageHeight * newScale;
                    }else {
                        si.bounds.left = newTopLeft.x;
                        si.bounds.top = newTopLeft.y;
                        si.bounds.right = newBottomRight.x;
                        si.bounds.bottom = newBottomRight.y;
                    }
                    // displayRect is rescaled in both cases, independent of the initialized flag.
                    Vector2 newDisplayTopLeft = MatrixUtil.transformPoint(si.displayRect.left, si.displayRect.top, 0f, 0f, newScale / oldScale);
                    Vector2 newDisplayBottomRight = MatrixUtil.transformPoint(si.displayRect.right, si.displayRect.bottom, 0f, 0f, newScale / oldScale);
                    si.displayRect.left = newDisplayTopLeft.x;
                    si.displayRect.top = newDisplayTopLeft.y;
                    si.displayRect.right = newDisplayBottomRight.x;
                    si.displayRect.bottom = newDisplayBottomRight.y;
                    // The path is reset only inside this branch, so it is kept when the scale did
                    // not change.
                    si.path.reset();
                }

                // Runs even when the rescale was skipped, so a canvas move alone still updates
                // visibility.
                si.updateVisibleRect(canvasRect);

                break;
            case 1:
                if (shape == null) return;
                shape.scale(oldScale, newScale);
                break;
        }
    }

    /**
     * Re-renders only the stroke bitmap, passing false; shape items have nothing to redo here.
     */
    private void refresh() {
        switch (TypeIndexMap.typeIndex[type - 1]) {
            case 2:
            case 3:
                if (stroke == null) return;

                stroke.renderBitmap(false);
                break;
            case 1:
                if (shape == null) return;

                break;
        }
    }

    /**
     * Each of these type checks is false when the matching payload is null. isShape also needs the
     * shape's mode to equal 3.
     */
    public boolean isStroke() {
        return type == ToolType.PEN && stroke != null;
    }

    public boolean isBrush() {
        return type == ToolType.ERASER && stroke != null;
    }

    public boolean isShape() {
        return type == ToolType.SHAPE && shape != null && shape.mode == 3;
    }

    /**
     * Always returns a new RectF. It stays all zero when the payload is missing. Shape bounds come
     * from the corner getters, so they include PathShape's padding.
     */
    public RectF getBounds() {
        RectF bounds = new RectF();
        switch (TypeIndexMap.typeIndex[type - 1]) {
            case 2:
            case 3:
                if (stroke == null) return bounds;
                bounds.set(stroke.getTopLeft().x, stroke.getTopLeft().y, stroke.getBottomRight().x, stroke.getBottomRight().y);
                break;
            case 1:
                if (shape == null) return bounds;
                bounds.set(shape.getTopLeftCorner().x, shape.getTopLeftCorner().y, shape.getBottomRightCorner().x, shape.getBottomRightCorner().y);
                break;
        }

        return bounds;
    }

    private int getType() {
        return type;
    }

    private void setType(int type) {
        this.type = type;
    }

    private long getStartTime() {
        return startTime;
    }

    private void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    private PathShape getShape() {
        return shape;
    }

    private void setShape(PathShape shape) {
        this.shape = shape;
    }

    private StrokeBitmapItem getStroke() {
        return stroke;
    }

    private void setStroke(StrokeBitmapItem stroke) {
        this.stroke = stroke;
    }

    private boolean isFinished() {
        return finished;
    }

    private void setFinished(boolean finished) {
        this.finished = finished;
    }
}
