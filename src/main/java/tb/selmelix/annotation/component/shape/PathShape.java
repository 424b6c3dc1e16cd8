/*
 * Builds a freehand path from touch points, keeping the raw input in rawPath and a copy in path
 * that is grid-snapped when asked; path drives drawing, bounds and hit tests. startStroke must
 * come first to set the start point; each addPoint then extends both paths, recomputes bounds,
 * records the end point and marks the shape drawn. boundsPath is a padded rectangle outline built
 * lazily and cached by getBoundsPath. translate and scale move only path, then empty and rebuild
 * that outline, which also recomputes bounds.
 */
package tb.selmelix.annotation.component.shape;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import app.selmelix.annotation.component.util.MatrixUtil;
import tb.selmelix.annotation.model.SccStroke;

public final class PathShape {
    /**
     * Added on every side of bounds, both in the outline and in the corner getters.
     */
    private static final int PADDING = 20;
    public int color;
    public int width;
    public int mode;
    private Path rawPath;
    public Path path;
    public Path boundsPath;
    public RectF bounds;
    private Vector2 startPoint;
    public Vector2 endPoint;
    /**
     * Counts every startStroke and addPoint call.
     */
    public int pointCount = 0;
    /**
     * Set by the first addPoint; contains is false until then, so a single tap never hits.
     */
    public boolean drawn;
    public SccStroke stroke;
    private Matrix mMatrix = new Matrix();

    public PathShape() {
        this.rawPath = new Path();
        this.path = new Path();
        this.boundsPath = new Path();
        this.bounds = new RectF();
    }

    private static void noOp(){
    }

    private boolean isDrawn() {
        return drawn;
    }

    private void reset() {
        rawPath.reset();
        path.reset();
        boundsPath.reset();
        startPoint = null;
        endPoint = null;
        drawn = false;
    }

    /**
     * rawPath always gets the touch coordinates. path and startPoint get the snapped point when
     * snapToGrid is true, and origin is used only then.
     */
    public void startStroke(boolean snapToGrid, float x, float y, Vector2 origin) {
        pointCount++;
        rawPath.moveTo(x, y);
        Vector2 pStart = new Vector2(x, y);
        if (snapToGrid) pStart = MatrixUtil.createPointAt(x, y, origin);
        path.moveTo(pStart.x, pStart.y);
        startPoint = new Vector2(pStart.x, pStart.y);
    }

    public void addPoint(boolean snapToGrid, float x, float y, Vector2 origin) {
        pointCount++;
        drawn = true;
        rawPath.lineTo(x, y);
        Vector2 point = new Vector2(x, y);
        if (snapToGrid) {
            point = MatrixUtil.createPointAt(x, y, origin);
        }
        path.lineTo(point.x, point.y);
        // Exact bounds are recomputed after each point, so contains and the corner getters reflect
        // the path so far.
        path.computeBounds(bounds, true);
        // endPoint stores the unsnapped x and y, unlike path. An existing object is reused, so
        // anyone holding it sees the update.
        if (endPoint != null) {
            endPoint.set(x, y);
        } else {
            endPoint = new Vector2(x, y);
        }
    }

    private void setStartPoint(float x, float y) {
        startPoint = new Vector2(x, y);
    }

    private void setEndPoint(float x, float y) {
        if (endPoint != null) {
            endPoint.set(x, y);
        } else {
            endPoint = new Vector2(x, y);
        }
    }

    /**
     * Inclusive test against bounds without PADDING. With bounds (0, 0, 10, 10), the point (10, 5)
     * hits and (10.5, 5) misses.
     */
    public boolean contains(Vector2 point) {
        return drawn
                && point.x >= bounds.left
                && point.x <= bounds.right
                && point.y >= bounds.top
                && point.y <= bounds.bottom;
    }

    public void translate(float dx, float dy) {
        path.offset(dx, dy);
        boundsPath.reset();
        getBoundsPath();
    }

    /**
     * Scales path uniformly about (0, 0); going from 1 to 2 maps (10, 20) to (20, 40). rawPath,
     * startPoint and endPoint are untouched, and oldScale must be nonzero.
     */
    public void scale(float oldScale, float newScale) {
        mMatrix.reset();
        mMatrix.setScale(newScale / oldScale, newScale / oldScale, 0f, 0f);
        path.transform(mMatrix);
        boundsPath.reset();
        getBoundsPath();
    }

    /**
     * Returns null until both end points exist. Otherwise it returns the cached outline, or
     * rebuilds it from freshly computed bounds as a closed padded rectangle: bounds (0, 0, 100,
     * 50) give corners (-20, -20) to (120, 70).
     */
    public Path getBoundsPath() {
        if (startPoint == null || endPoint == null) return null;
        if (!boundsPath.isEmpty()) return boundsPath;
        path.computeBounds(bounds, true);
        boundsPath.moveTo(bounds.left - PADDING, bounds.top - PADDING);
        boundsPath.lineTo(bounds.right + PADDING, bounds.top - PADDING);
        boundsPath.lineTo(bounds.right + PADDING, bounds.bottom + PADDING);
        boundsPath.lineTo(bounds.left - PADDING, bounds.bottom + PADDING);
        boundsPath.lineTo(bounds.left - PADDING, bounds.top - PADDING);
        return boundsPath;
    }

    /**
     * The corner getters read bounds as last computed and do not call computeBounds themselves.
     */
    public Vector2 getTopLeftCorner() {
        return new Vector2(bounds.left - PADDING, bounds.top - PADDING);
    }

    public Vector2 getTopRightCorner() {
        return new Vector2(bounds.right + PADDING, bounds.top - PADDING);
    }

    public Vector2 getBottomRightCorner() {
        return new Vector2(bounds.right + PADDING, bounds.bottom + PADDING);
    }

    public Vector2 getBottomLeftCorner() {
        return new Vector2(bounds.left - PADDING, bounds.bottom + PADDING);
    }

    private Path getRawPath() {
        return rawPath;
    }

    private void setRawPath(Path rawPath) {
        this.rawPath = rawPath;
    }

    private Path getPath() {
        return path;
    }

    private void setPath(Path path) {
        this.path = path;
    }

    private Vector2 getStartPoint() {
        return startPoint;
    }

    private Vector2 getEndPoint() {
        return endPoint;
    }

    private int getColor() {
        return color;
    }

    private void setColor(int color) {
        this.color = color;
    }

    private int getWidth() {
        return width;
    }

    private void setWidth(int width) {
        this.width = width;
    }

    private int getMode() {
        return mode;
    }

    private void setMode(int mode) {
        this.mode = mode;
    }

    private RectF getBounds() {
        return bounds;
    }

    private SccStroke getStroke() {
        return stroke;
    }

    private void setStroke(SccStroke stroke) {
        this.stroke = stroke;
    }

    /**
     * True only when both strokes are non-null and share id and uidOwner.
     */
    private boolean matchesStroke(SccStroke newStroke) {
        return this.stroke != null
                && newStroke != null
                && this.stroke.id == newStroke.id
                && this.stroke.uidOwner == newStroke.uidOwner;
    }

    private int getPointCount() {
        return pointCount;
    }
}
