/*
 * Keeps one image placed on an annotation canvas. It tracks the image's full on-screen rectangle
 * (bounds) and the part of it whose pixels are currently decoded (displayRect). It also holds a
 * SccStroke whose first two points store that rectangle divided by scale. A touch goes to
 * hitHandle first, which records the grabbed corner, edge or body in handle. moveBy and resizeBy
 * then shift bounds and displayRect together, clamp them against the canvas size from BitmapUtil
 * times scale, and rebuild the outline path. Visibility works in two steps: updateVisibleRect
 * stores the clip and computes visibleRect plus a pending state, then refreshBitmap commits that
 * state and decides whether to drop, keep or re-decode the bitmap held in BitmapCache under
 * imageKey.
 */
package tb.selmelix.annotation.component.shape;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import java.util.ArrayList;

import app.selmelix.annotation.component.util.BitmapCache;
import app.selmelix.annotation.component.util.BitmapUtil;
import app.selmelix.annotation.component.util.MatrixUtil;
import tb.selmelix.annotation.model.SccPointTrack;
import tb.selmelix.annotation.model.SccStroke;

public class StrokeBitmapItem {

    private static final String TAG = "d";

    /**
     * Edge-midpoint handle codes 5 to 8, set by hitHandle; the corners use 1 to 4 and the body 0.
     */
    private static final int HANDLE_TOP = 5;

    private static final int HANDLE_RIGHT = 6;

    private static final int HANDLE_BOTTOM = 7;

    private static final int HANDLE_LEFT = 8;

    /**
     * Value of handle when hitHandle finds nothing under the touch; dispatchDrag then does
     * nothing.
     */
    private static final int HANDLE_NONE = -1;

    public static final boolean RECYCLE_ENABLED = true;

    public static final boolean FORCE_RELOAD = false;

    public static final boolean SHOW_BORDER = false;

    /**
     * Weight applied in updateVisibleRect to the part of bounds lying past the clip, so some
     * hidden area around the clip stays decoded.
     */
    public static final float EDGE_RATIO = 0.6F;

    /**
     * Same value as the literal 100 that resizeBy multiplies by scale: the smallest width or
     * height a resize may leave.
     */
    public static final int MIN_SIZE = 100;

    public static final int HANDLE_SIZE = 44;

    /**
     * Same value as the literal 300 that moveBy and resizeBy multiply by scale: how much of the
     * item must stay within the canvas while dragging.
     */
    public static final int MIN_DRAG_SIZE = 300;

    /**
     * Same value as the literal 44 that the layout code and moveInsideMargin multiply by scale as
     * the gap kept from the canvas edges.
     */
    public static final int EDGE_MARGIN = 44;

    public static final int HANDLE_INSET = 44;

    /**
     * Same value as the unscaled 50 px half-size of each square hit area that hitHandle tests.
     */
    public static final int HANDLE_TOUCH_RADIUS = 50;

    public static final int STATE_VISIBLE = 100;

    public static final int STATE_OUT_OF_VIEW = 101;

    private static final boolean USE_CACHE = true;

    /**
     * Width cap in image pixels used when laying out an image at a position; wider images are
     * shrunk keeping their aspect ratio.
     */
    public static final int MAX_WIDTH = 1700;

    private static final int MODE_NORMAL = 0;

    private static final int HANDLE_BODY = 0;

    private static final int HANDLE_TOP_LEFT = 1;

    private static final int HANDLE_TOP_RIGHT = 2;

    private static final int HANDLE_BOTTOM_RIGHT = 3;

    private static final int HANDLE_BOTTOM_LEFT = 4;

    /**
     * Committed visibility, copied from pendingState only in refreshBitmap.
     */
    public int state = STATE_VISIBLE;

    /**
     * Set by updateVisibleRect; takes effect at the next refreshBitmap call.
     */
    private int pendingState = STATE_VISIBLE;

    /**
     * On-screen rectangle covered by the cached bitmap. It equals bounds after a full load, or is
     * a sub-rectangle of bounds after a partial decode. It is moved and zoomed together with
     * bounds.
     */
    public RectF displayRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);

    /**
     * Target for displayRect, computed by updateVisibleRect and copied into displayRect before
     * each re-decode.
     */
    private RectF visibleRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);

    /**
     * Full on-screen rectangle of the image in scaled canvas coordinates; hit tests, the outline
     * path and the stroke points all derive from it.
     */
    public RectF bounds = new RectF(0.0F, 0.0F, 0.0F, 0.0F);

    /**
     * Last clip given to updateVisibleRect; refreshBitmap compares displayRect's edges against it.
     */
    private RectF clipRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);

    public int handle = HANDLE_NONE;

    /**
     * Screen-per-canvas factor; syncStrokePoints divides bounds by it and setFromStroke multiplies
     * stroke points by it.
     */
    public float scale = 1.0F;

    /**
     * True until a decode returns a non-null bitmap, and set again on eviction; refreshBitmap
     * re-decodes while it is true.
     */
    public boolean bitmapMissing = true;

    private boolean fullLoad = false;

    /**
     * Set only by the first constructor; applyZoom then resets bounds to the image size at the
     * origin instead of transforming its corners.
     */
    boolean initialized = false;

    /**
     * Lets the first applyZoom run even when scale already equals the target scale.
     */
    boolean needsLayout = true;

    /**
     * Part of imageKey, so two items made from the same file get separate cache entries unless
     * they are created in the same millisecond.
     */
    private long createTime = System.currentTimeMillis();

    /**
     * Outline of bounds. getPath fills it only when it is empty, so every change to bounds is
     * followed by path.reset().
     */
    public Path path;

    public int imageWidth;

    public int imageHeight;

    public String imagePath;

    public SccStroke stroke;

    /**
     * Cache key for this item's bitmap in BitmapCache: image path, underscore, creation time.
     */
    public String imageKey;

    /**
     * Makes the item span the whole canvas from the origin, for example maxWidth 1000 and
     * maxHeight 800 at scale 1.5 give bounds 0,0,1500,1200. It also marks the item initialized for
     * applyZoom.
     */
    public StrokeBitmapItem(float scale, int imageWidth, int imageHeight, String imagePath, SccStroke stroke) {
        this.scale = scale;
        path = new Path();
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.imagePath = imagePath;
        this.stroke = stroke;
        imageKey = this.imagePath + "_" + createTime;
        initialized = true;
        int screenWidth = (int) (BitmapUtil.maxWidth * this.scale);
        int screenHeight = (int) (BitmapUtil.maxHeight * this.scale);
        bounds.left = 0.0F;
        bounds.top = 0.0F;
        bounds.right = screenWidth;
        bounds.bottom = screenHeight;
    }

    public StrokeBitmapItem(float scale, Vector2 position, int imageWidth, int imageHeight, String imagePath,
            SccStroke stroke) {
        this.scale = scale;
        path = new Path();
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.imagePath = imagePath;
        this.stroke = stroke;
        imageKey = this.imagePath + "_" + createTime;
        // Bounds taken from the stroke's stored points
        if (this.stroke.points != null && !this.stroke.points.isEmpty()) {
            ArrayList<SccPointTrack> points = this.stroke.points;
            // Needs at least two points. The width and height are absolute differences added to
            // the first point, so points (50,80) and (20,140) give bounds 50,80,80,140 even though
            // the second point lies to the left.
            int diffX = Math.abs(points.get(1).x - points.get(0).x);
            int diffY = Math.abs(points.get(1).y - points.get(0).y);
            bounds.left = points.get(0).x;
            bounds.top = points.get(0).y;
            bounds.right = bounds.left + diffX;
            bounds.bottom = bounds.top + diffY;
            return;
        }
        // Without stored points, the image is laid out at position at its own size times scale,
        // then shrunk to fit the canvas.
        int screenWidth = (int) (BitmapUtil.maxWidth * this.scale);
        int screenHeight = (int) (BitmapUtil.maxHeight * this.scale);
        bounds.left = position.x;
        bounds.top = position.y;
        // Caps the width at 1700 image pixels and scales the height by the same ratio with integer
        // division, so 3400×2000 becomes 1700×1000 before multiplying by scale.
        if (this.imageWidth > MAX_WIDTH) {
            int adjustedHeight = this.imageHeight * MAX_WIDTH / this.imageWidth;
            bounds.right = position.x + this.scale * 1700.0F;
            bounds.bottom = position.y + adjustedHeight * this.scale;
        } else {
            bounds.right = position.x + this.imageWidth * this.scale;
            bounds.bottom = position.y + this.imageHeight * this.scale;
        }
        // Margin from the right and bottom canvas edges, truncated to whole pixels; at scale 1.5
        // it is 66.
        int inset = (int) (this.scale * 44.0F);
        float right = bounds.right;
        float maxRight = screenWidth - inset;
        // Pulls the right edge in to the margin and multiplies the absolute bottom coordinate by
        // the width ratio. With position 100,100, a 1000-wide image at scale 1 and screenWidth
        // 1000, right goes from 1100 to 956. Width drops from 1000 to 856, so bottom 600 becomes
        // 513.6.
        if (right > maxRight) {
            float oldWidth = bounds.width();
            bounds.right = maxRight;
            float newWidth = bounds.width();
            bounds.bottom *= newWidth / oldWidth;
        }
        float bottom = bounds.bottom;
        float maxBottom = screenHeight - inset;
        // Same adjustment vertically: bottom is pulled in to the margin, and the absolute right
        // coordinate is multiplied by the height ratio.
        if (bottom > maxBottom) {
            float oldHeight = bounds.height();
            bounds.bottom = maxBottom;
            float newHeight = bounds.height();
            bounds.right *= newHeight / oldHeight;
        }
    }

    /**
     * Same rule as the stored-points branch of the second constructor; needs at least two points.
     */
    private void setBoundsFromPoints(ArrayList<SccPointTrack> points) {
        int diffX = Math.abs(points.get(1).x - points.get(0).x);
        int diffY = Math.abs(points.get(1).y - points.get(0).y);
        bounds.left = points.get(0).x;
        bounds.top = points.get(0).y;
        bounds.right = bounds.left + diffX;
        bounds.bottom = bounds.top + diffY;
    }

    /**
     * Same layout and canvas fitting as the position branch of the second constructor, reading
     * scale and image size from the fields.
     */
    private void layoutAt(Vector2 position) {
        int screenWidth = (int) (BitmapUtil.maxWidth * scale);
        int screenHeight = (int) (BitmapUtil.maxHeight * scale);
        bounds.left = position.x;
        bounds.top = position.y;
        if (imageWidth > MAX_WIDTH) {
            int adjustedHeight = imageHeight * MAX_WIDTH / imageWidth;
            bounds.right = position.x + scale * 1700.0F;
            bounds.bottom = position.y + adjustedHeight * scale;
        } else {
            bounds.right = position.x + imageWidth * scale;
            bounds.bottom = position.y + imageHeight * scale;
        }
        int inset = (int) (scale * 44.0F);
        float right = bounds.right;
        float maxRight = screenWidth - inset;
        if (right > maxRight) {
            float oldWidth = bounds.width();
            bounds.right = maxRight;
            float newWidth = bounds.width();
            bounds.bottom *= newWidth / oldWidth;
        }
        float bottom = bounds.bottom;
        float maxBottom = screenHeight - inset;
        if (bottom > maxBottom) {
            float oldHeight = bounds.height();
            bounds.bottom = maxBottom;
            float newHeight = bounds.height();
            bounds.right *= newHeight / oldHeight;
        }
    }

    /**
     * Decodes into BitmapCache under imageKey, replacing any earlier entry, and sets bitmapMissing
     * from the result. A full load decodes the whole file within the cache's free megabytes and
     * resets displayRect to bounds. A partial load decodes only the image region matching
     * displayRect.
     */
    public final void renderBitmap(boolean fullLoad) {
        this.fullLoad = fullLoad;
        Bitmap bitmap;
        if (fullLoad) {
            BitmapCache.getInstance();
            bitmap = BitmapUtil.getCompressedFileBitmap(imagePath, true, BitmapCache.getFreeSizeMB(), imageWidth,
                    imageHeight);
            BitmapCache.addBitmapToMemory(imageKey, bitmap, true);
            displayRect.set(bounds);
        } else {
            // Size argument for the partial decoder, equal to bounds width times imageHeight: 500
            // px on screen for a 1000×800 image gives 0.5 × 1000 × 800 = 400000.
            float targetSize = bounds.width() / imageWidth * imageWidth * imageHeight;
            // Part of the image that is currently displayed, in image pixels
            RectF bitmapRect = new RectF(0.0F, 0.0F, imageWidth, imageHeight);
            // When displayRect spans the full width of bounds, only the top and bottom are
            // cropped. Otherwise all four sides are mapped. Example: bounds top 0 and height 400,
            // image height 800, displayRect top 100 gives crop top 800 × 100 / 400 = 200.
            if (displayRect.left == bounds.left && displayRect.right == bounds.right) {
                if (displayRect.top > bounds.top) {
                    bitmapRect.top = imageHeight * (displayRect.top - bounds.top) / bounds.height();
                }
                if (displayRect.bottom < bounds.bottom) {
                    bitmapRect.bottom = imageHeight * (displayRect.bottom - bounds.top) / bounds.height();
                }
            } else {
                if (displayRect.left > bounds.left) {
                    bitmapRect.left = imageWidth * (displayRect.left - bounds.left) / bounds.width();
                }
                if (displayRect.right < bounds.right) {
                    bitmapRect.right = imageWidth * (displayRect.right - bounds.left) / bounds.width();
                }
                if (displayRect.top > bounds.top) {
                    bitmapRect.top = imageHeight * (displayRect.top - bounds.top) / bounds.height();
                }
                if (displayRect.bottom < bounds.bottom) {
                    bitmapRect.bottom = imageHeight * (displayRect.bottom - bounds.top) / bounds.height();
                }
            }
            // Crop edges are truncated to whole image pixels.
            Rect crop = new Rect((int) bitmapRect.left, (int) bitmapRect.top, (int) bitmapRect.right,
                    (int) bitmapRect.bottom);
            BitmapCache.getInstance();
            bitmap = BitmapUtil.getPartOfBitmap2(imagePath, crop, (int) targetSize, imageWidth, imageHeight);
            BitmapCache.addBitmapToMemory(imageKey, bitmap, true);
        }
        // A null result from the decoder leaves bitmapMissing true, so the next refreshBitmap
        // tries again.
        bitmapMissing = bitmap == null;
    }

    /**
     * Decodes the whole file with the false flags and caches it, returning the bitmap even when
     * null; bitmapMissing is not updated here.
     */
    private Bitmap createBitmap() {
        BitmapCache.getInstance();
        Bitmap bitmap = BitmapUtil.getCompressedFileBitmap(imagePath, false, BitmapCache.getFreeSizeMB(),
                imageWidth, imageHeight);
        BitmapCache.addBitmapToMemory(imageKey, bitmap, false);
        return bitmap;
    }

    /**
     * Same displayRect-to-image mapping as the partial branch of renderBitmap, returned without
     * decoding.
     */
    private Rect computeCropRect() {
        RectF bitmapRect = new RectF(0.0F, 0.0F, imageWidth, imageHeight);
        if (displayRect.left == bounds.left && displayRect.right == bounds.right) {
            if (displayRect.top > bounds.top) {
                bitmapRect.top = imageHeight * (displayRect.top - bounds.top) / bounds.height();
            }
            if (displayRect.bottom < bounds.bottom) {
                bitmapRect.bottom = imageHeight * (displayRect.bottom - bounds.top) / bounds.height();
            }
        } else {
            if (displayRect.left > bounds.left) {
                bitmapRect.left = imageWidth * (displayRect.left - bounds.left) / bounds.width();
            }
            if (displayRect.right < bounds.right) {
                bitmapRect.right = imageWidth * (displayRect.right - bounds.left) / bounds.width();
            }
            if (displayRect.top > bounds.top) {
                bitmapRect.top = imageHeight * (displayRect.top - bounds.top) / bounds.height();
            }
            if (displayRect.bottom < bounds.bottom) {
                bitmapRect.bottom = imageHeight * (displayRect.bottom - bounds.top) / bounds.height();
            }
        }
        return new Rect((int) bitmapRect.left, (int) bitmapRect.top, (int) bitmapRect.right, (int) bitmapRect.bottom);
    }

    /**
     * Classifies bounds against the clip and returns this item's own visibleRect instance, so the
     * caller sees later updates. The clip reference is stored as given, not copied.
     */
    public final RectF updateVisibleRect(RectF clip) {
        this.clipRect = clip;
        // An empty or inverted clip counts as fully visible, with visibleRect equal to bounds.
        if (!(clip.width() <= 0.0F) && !(clip.height() <= 0.0F)) {
            // Entirely inside the clip: the whole image is the target.
            if (bounds.left >= clip.left && bounds.right <= clip.right && bounds.top >= clip.top
                    && bounds.bottom <= clip.bottom) {
                pendingState = STATE_VISIBLE;
                visibleRect.set(bounds);
            } else if (!(bounds.right < clip.left) && !(bounds.left > clip.right) && !(bounds.bottom < clip.top)
                    && !(bounds.top > clip.bottom)) {
                // Partly visible: keep part of the hidden area around the clip
                pendingState = STATE_VISIBLE;
                // Each side past the clip is weighted by EDGE_RATIO from different anchors. Bounds
                // left 0 with clip left 100 gives 60, bounds right 500 with clip right 400 gives
                // 460, and bounds top 0 with clip top 100 gives 40.
                visibleRect.left = bounds.left < clip.left ? bounds.left + (clip.left - bounds.left) * EDGE_RATIO
                        : bounds.left;
                visibleRect.right = bounds.right < clip.right ? bounds.right
                        : clip.right + (bounds.right - clip.right) * EDGE_RATIO;
                visibleRect.top = bounds.top < clip.top ? clip.top - (clip.top - bounds.top) * EDGE_RATIO
                        : bounds.top;
                visibleRect.bottom = bounds.bottom < clip.bottom ? bounds.bottom
                        : clip.bottom + (bounds.bottom - clip.bottom) * EDGE_RATIO;
            } else {
                // No overlap: marked out of view, and visibleRect keeps the whole bounds so
                // refreshBitmap's copy into displayRect stays full size.
                pendingState = STATE_OUT_OF_VIEW;
                visibleRect.set(bounds);
            }
        } else {
            pendingState = STATE_VISIBLE;
            visibleRect.set(bounds);
        }
        Log.d(TAG,
                "computeVisibleImageRect--> \u66f4\u65b0\u56fe\u7247\u53ef\u89c1\u8303\u56f4\uff1a" + visibleRect.left
                + ", " + visibleRect.top + ", " + visibleRect.right + ", " + visibleRect.bottom
                + "  isPreCompute:true");
        return visibleRect;
    }

    /**
     * Routes a drag by the grabbed handle: the body moves, any corner or edge resizes, and
     * HANDLE_NONE or any other value does nothing.
     */
    private void dispatchDrag(float dx, float dy) {
        switch (handle) {
            case HANDLE_BODY:
                moveBy(dx, dy);
                return;
            case HANDLE_TOP_LEFT:
            case HANDLE_TOP_RIGHT:
            case HANDLE_BOTTOM_RIGHT:
            case HANDLE_BOTTOM_LEFT:
                resizeBy(dx, dy);
                return;
            case HANDLE_TOP:
            case HANDLE_RIGHT:
            case HANDLE_BOTTOM:
            case HANDLE_LEFT:
                resizeBy(dx, dy);
                break;
            default:
                break;
        }
    }

    /**
     * Limits are in scaled canvas units: maxWidth and maxHeight are the canvas size times scale,
     * minSize is 100 × scale and dragSize is 300 × scale. A rejected step returns with bounds,
     * displayRect and path unchanged.
     */
    public final void resizeBy(float dx, float dy) {
        int maxWidth = (int) (BitmapUtil.maxWidth * scale);
        int maxHeight = (int) (BitmapUtil.maxHeight * scale);
        float minSize = scale * 100.0F;
        float dragSize = scale * 300.0F;
        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;
        // Aspect ratio used by the corner handles so corner drags keep proportions.
        float ratio = (bounds.right - bounds.left) / (bounds.bottom - bounds.top);
        if (handle == HANDLE_TOP_LEFT) {
            // Height change that keeps the ratio. With width 400, height 200 (ratio 2) and dx 40,
            // (400 − 40) / 2 = 180, so newHeight is 20. The top moves down 20, giving a 360×180
            // rectangle.
            float newHeight = height - (width - dx) / ratio;
            // Rejects a step that leaves the width under minSize, a left edge past the canvas
            // width minus dragSize, or a top past the canvas height minus dragSize.
            if (bounds.right - (bounds.left + dx) < minSize) {
                return;
            }
            if (dx > 0.0F && bounds.left + dx > maxWidth - dragSize) {
                return;
            }
            if (newHeight > 0.0F && bounds.top + newHeight > maxHeight - dragSize) {
                return;
            }
            bounds.left += dx;
            bounds.top += newHeight;
            displayRect.left += dx;
            displayRect.top += newHeight;
            // Opposite edges of displayRect move by the hidden share of bounds, using the
            // already-updated bounds. When displayRect equals bounds the factor is 0, so only the
            // dragged edges move.
            displayRect.bottom += newHeight * (bounds.height() - displayRect.height()) / bounds.height();
            displayRect.right += dx * (bounds.width() - displayRect.width()) / bounds.width();
        } else if (handle == HANDLE_TOP_RIGHT) {
            // Dragging right grows the width. With width 400, height 200 and dx 40, (400 + 40) / 2
            // = 220, so newHeight is −20 and the top rises by 20.
            float newHeight = height - (width + dx) / ratio;
            if (bounds.right + dx - bounds.left < minSize) {
                return;
            }
            if (newHeight > 0.0F && bounds.top + newHeight > maxHeight - dragSize) {
                return;
            }
            // When shrinking, the right edge must stay at least dragSize from the canvas's left
            // side.
            if (dx < 0.0F && bounds.right + dx < dragSize) {
                return;
            }
            bounds.right += dx;
            bounds.top += newHeight;
            displayRect.right += dx;
            displayRect.top += newHeight;
            displayRect.bottom += newHeight * (bounds.height() - displayRect.height()) / bounds.height();
            displayRect.left += dx * (bounds.width() - displayRect.width()) / bounds.width();
        } else if (handle == HANDLE_BOTTOM_RIGHT) {
            // Same height change as top-right, but applied to the bottom edge with the opposite
            // sign, so growth pushes the bottom down.
            float newHeight = height - (width + dx) / ratio;
            if (bounds.right + dx - bounds.left < minSize) {
                return;
            }
            if (dx < 0.0F && bounds.right + dx < dragSize) {
                return;
            }
            // A positive newHeight means shrinking; the bottom must stay at least dragSize from
            // the canvas top.
            if (newHeight > 0.0F && bounds.bottom - newHeight < dragSize) {
                return;
            }
            bounds.right += dx;
            bounds.bottom -= newHeight;
            displayRect.right += dx;
            displayRect.bottom -= newHeight;
            displayRect.top -= newHeight * (bounds.height() - displayRect.height()) / bounds.height();
            displayRect.left += dx * (bounds.width() - displayRect.width()) / bounds.width();
        } else if (handle == HANDLE_BOTTOM_LEFT) {
            // Same height change as top-left, applied to the bottom edge.
            float newHeight = height - (width - dx) / ratio;
            if (bounds.right - (bounds.left + dx) < minSize) {
                return;
            }
            if (dx > 0.0F && bounds.left + dx > maxWidth - dragSize) {
                return;
            }
            if (newHeight > 0.0F && bounds.bottom - newHeight < dragSize) {
                return;
            }
            bounds.left += dx;
            bounds.bottom -= newHeight;
            displayRect.left += dx;
            displayRect.bottom -= newHeight;
            displayRect.top -= newHeight * (bounds.height() - displayRect.height()) / bounds.height();
            displayRect.right += dx * (bounds.width() - displayRect.width()) / bounds.width();
        } else if (handle == HANDLE_TOP) {
            if (bounds.bottom - (bounds.top + dy) < minSize) {
                return;
            }
            if (dy > 0.0F && bounds.top + dy > maxHeight - dragSize) {
                return;
            }
            bounds.top += dy;
            displayRect.top += dy;
            displayRect.bottom += dy * (bounds.height() - displayRect.height()) / bounds.height();
        } else if (handle == HANDLE_RIGHT) {
            if (bounds.right + dx - bounds.left < minSize) {
                return;
            }
            if (dx < 0.0F && bounds.right + dx < dragSize) {
                return;
            }
            bounds.right += dx;
            displayRect.right += dx;
            displayRect.left += dx * (bounds.width() - displayRect.width()) / bounds.width();
        } else if (handle == HANDLE_BOTTOM) {
            if (bounds.bottom + dy - bounds.top < minSize) {
                return;
            }
            if (dy < 0.0F && bounds.bottom + dy < dragSize) {
                return;
            }
            bounds.bottom += dy;
            displayRect.bottom += dy;
            displayRect.top += dy * (bounds.height() - displayRect.height()) / bounds.height();
        } else if (handle == HANDLE_LEFT) {
            if (bounds.right - (bounds.left + dx) < minSize) {
                return;
            }
            if (dx > 0.0F && bounds.left + dx > maxWidth - dragSize) {
                return;
            }
            bounds.left += dx;
            displayRect.left += dx;
            displayRect.right += dx * (bounds.width() - displayRect.width()) / bounds.width();
        }
        // The outline is rebuilt from the new bounds; syncStrokePoints is not called here, so the
        // stroke points keep their previous values.
        path.reset();
        getPath();
    }

    /**
     * Needs at least two points. Points are multiplied by scale and truncated, so x 150 at scale
     * 1.5 gives 225. displayRect is set equal to bounds, treating the whole image as the decoded
     * area.
     */
    private void setFromStroke(SccStroke stroke) {
        SccPointTrack firstPoint = stroke.points.get(0);
        SccPointTrack secondPoint = stroke.points.get(1);
        bounds.left = (int) (firstPoint.x * scale);
        bounds.top = (int) (firstPoint.y * scale);
        bounds.right = (int) (secondPoint.x * scale);
        bounds.bottom = (int) (secondPoint.y * scale);
        displayRect.left = bounds.left;
        displayRect.top = bounds.top;
        displayRect.right = bounds.right;
        displayRect.bottom = bounds.bottom;
        path.reset();
        this.stroke = stroke;
        getPath();
    }

    private void applyZoom(float focusX, float focusY, float fromScale, float toScale) {
        // Skips the work once laid out if the scale already matches; the scale field itself is
        // only read here, never assigned.
        if (!needsLayout && scale == toScale) {
            return;
        }
        needsLayout = false;
        float left = bounds.left;
        float top = bounds.top;
        // Ratio between scales, so zooming from 1 to 2 doubles each corner's distance from the
        // focus point via MatrixUtil.
        float zoom = toScale / fromScale;
        Vector2 topLeftBounds = MatrixUtil.transformPoint(left, top, focusX, focusY, zoom);
        Vector2 bottomRightBounds = MatrixUtil.transformPoint(bounds.right, bounds.bottom, focusX, focusY, zoom);
        // Items made with the first constructor snap to the image size times toScale at the origin
        // instead of following the focus transform.
        if (initialized) {
            bounds.left = 0.0F;
            bounds.top = 0.0F;
            bounds.right = imageWidth * toScale;
            bounds.bottom = imageHeight * toScale;
        } else {
            bounds.left = topLeftBounds.x;
            bounds.top = topLeftBounds.y;
            bounds.right = bottomRightBounds.x;
            bounds.bottom = bottomRightBounds.y;
        }
        Vector2 topLeftDisplay = MatrixUtil.transformPoint(displayRect.left, displayRect.top, focusX, focusY, zoom);
        Vector2 bottomRightDisplay = MatrixUtil.transformPoint(displayRect.right, displayRect.bottom, focusX, focusY,
                zoom);
        displayRect.left = topLeftDisplay.x;
        displayRect.top = topLeftDisplay.y;
        displayRect.right = bottomRightDisplay.x;
        displayRect.bottom = bottomRightDisplay.y;
        // Only clears the outline; the next getPath call redraws it from the new bounds.
        path.reset();
    }

    /**
     * Keeps the whole rectangle inside the canvas minus a scale × 44 margin, zeroing each axis on
     * its own. At scale 1 with left 50 and dx −10, the x move becomes 0 while the y move still
     * applies. Deltas are truncated, so a drag step under 1 px does not move the item.
     */
    private void moveInsideMargin(float dx, float dy) {
        int maxWidth = (int) (BitmapUtil.maxWidth * scale);
        int maxHeight = (int) (BitmapUtil.maxHeight * scale);
        int actualDx = (int) dx;
        int actualDy = (int) dy;
        int margin = (int) (scale * 44.0F);
        if (bounds.left + actualDx < margin) {
            actualDx = 0;
        }
        if (bounds.top + actualDy < margin) {
            actualDy = 0;
        }
        if (bounds.right + actualDx > maxWidth - margin) {
            actualDx = 0;
        }
        if (bounds.bottom + actualDy > maxHeight - margin) {
            actualDy = 0;
        }
        bounds.left += actualDx;
        bounds.top += actualDy;
        bounds.right += actualDx;
        bounds.bottom += actualDy;
        displayRect.left += actualDx;
        displayRect.top += actualDy;
        displayRect.right += actualDx;
        displayRect.bottom += actualDy;
        path.reset();
        // Stroke points are updated before the path so both reflect the new position.
        syncStrokePoints();
        getPath();
    }

    /**
     * Looser than moveInsideMargin: it only blocks motion in the direction that would leave less
     * than dragSize of the item on the canvas. At scale 1 with right 320 and dx −30, the result
     * 290 is under 300, so the x move is dropped.
     */
    public final void moveBy(float dx, float dy) {
        int maxWidth = (int) (BitmapUtil.maxWidth * scale);
        int maxHeight = (int) (BitmapUtil.maxHeight * scale);
        int actualDx = (int) dx;
        int actualDy = (int) dy;
        int dragSize = (int) (scale * 300.0F);
        if (bounds.right + actualDx < dragSize && actualDx < 0) {
            actualDx = 0;
        }
        if (bounds.left + actualDx > maxWidth - dragSize && actualDx > 0) {
            actualDx = 0;
        }
        if (bounds.bottom + actualDy < dragSize && actualDy < 0) {
            actualDy = 0;
        }
        if (bounds.top + actualDy > maxHeight - dragSize && actualDy > 0) {
            actualDy = 0;
        }
        bounds.left += actualDx;
        bounds.top += actualDy;
        bounds.right += actualDx;
        bounds.bottom += actualDy;
        displayRect.left += actualDx;
        displayRect.top += actualDy;
        displayRect.right += actualDx;
        displayRect.bottom += actualDy;
        path.reset();
        syncStrokePoints();
        getPath();
    }

    // Picks the handle under the touch point: corners, then edge centers, then the body
    public boolean hitHandle(Vector2 point) {
        // Each handle is a 100×100 square centred on a corner or edge midpoint, unscaled. Corners
        // are tested before edge midpoints, so on a small item, where the squares overlap, the
        // first match wins.
        if (point.x >= bounds.left - 50.0F && point.x <= bounds.left + 50.0F && point.y >= bounds.top - 50.0F
                && point.y <= bounds.top + 50.0F) {
            handle = HANDLE_TOP_LEFT;
            return true;
        }
        if (point.x >= bounds.right - 50.0F && point.x <= bounds.right + 50.0F && point.y >= bounds.top - 50.0F
                && point.y <= bounds.top + 50.0F) {
            handle = HANDLE_TOP_RIGHT;
            return true;
        }
        if (point.x >= bounds.right - 50.0F && point.x <= bounds.right + 50.0F && point.y >= bounds.bottom - 50.0F
                && point.y <= bounds.bottom + 50.0F) {
            handle = HANDLE_BOTTOM_RIGHT;
            return true;
        }
        if (point.x >= bounds.left - 50.0F && point.x <= bounds.left + 50.0F && point.y >= bounds.bottom - 50.0F
                && point.y <= bounds.bottom + 50.0F) {
            handle = HANDLE_BOTTOM_LEFT;
            return true;
        }
        if (point.x >= (bounds.left + bounds.right) / 2.0F - 50.0F
                && point.x <= (bounds.left + bounds.right) / 2.0F + 50.0F && point.y >= bounds.top - 50.0F
                && point.y <= bounds.top + 50.0F) {
            handle = HANDLE_TOP;
            return true;
        }
        if (point.x >= bounds.right - 50.0F && point.x <= bounds.right + 50.0F
                && point.y >= (bounds.top + bounds.bottom) / 2.0F - 50.0F
                && point.y <= (bounds.top + bounds.bottom) / 2.0F + 50.0F) {
            handle = HANDLE_RIGHT;
            return true;
        }
        if (point.x >= (bounds.left + bounds.right) / 2.0F - 50.0F
                && point.x <= (bounds.left + bounds.right) / 2.0F + 50.0F && point.y >= bounds.bottom - 50.0F
                && point.y <= bounds.bottom + 50.0F) {
            handle = HANDLE_BOTTOM;
            return true;
        }
        if (point.x >= bounds.left - 50.0F && point.x <= bounds.left + 50.0F
                && point.y >= (bounds.top + bounds.bottom) / 2.0F - 50.0F
                && point.y <= (bounds.top + bounds.bottom) / 2.0F + 50.0F) {
            handle = HANDLE_LEFT;
            return true;
        }
        // The body counts only inside bounds, edges included; a miss everywhere clears handle and
        // returns false.
        if (contains(point)) {
            handle = HANDLE_BODY;
            return true;
        }
        handle = HANDLE_NONE;
        return false;
    }

    /**
     * Builds a closed rectangle from bounds only when the path is empty, so a caller that changes
     * bounds without resetting the path gets the old outline. The zero offsets leave the corners
     * unchanged.
     */
    public final Path getPath() {
        if (path.isEmpty()) {
            path.moveTo(bounds.left - 0.0F, bounds.top - 0.0F);
            path.lineTo(bounds.right + 0.0F, bounds.top - 0.0F);
            path.lineTo(bounds.right + 0.0F, bounds.bottom + 0.0F);
            path.lineTo(bounds.left - 0.0F, bounds.bottom + 0.0F);
            path.lineTo(bounds.left - 0.0F, bounds.top - 0.0F);
        }
        return path;
    }

    /**
     * Each corner getter returns a new Vector2, so changing it does not affect bounds.
     */
    public final Vector2 getTopLeft() {
        return new Vector2(bounds.left - 0.0F, bounds.top - 0.0F);
    }

    public final Vector2 getTopRight() {
        return new Vector2(bounds.right + 0.0F, bounds.top - 0.0F);
    }

    public final Vector2 getBottomRight() {
        return new Vector2(bounds.right + 0.0F, bounds.bottom + 0.0F);
    }

    public final Vector2 getBottomLeft() {
        return new Vector2(bounds.left - 0.0F, bounds.bottom + 0.0F);
    }

    /**
     * Pixel width of the cached bitmap, not of bounds; 0 when the cache holds nothing under
     * imageKey.
     */
    public final int getWidth() {
        BitmapCache.getInstance();
        Bitmap bitmap = BitmapCache.getBitmapFromMemCache(imageKey);
        if (bitmap == null) {
            return 0;
        }
        return bitmap.getWidth();
    }

    /**
     * Pixel height of the cached bitmap, or 0 when the cache holds nothing under imageKey.
     */
    public final int getHeight() {
        BitmapCache.getInstance();
        Bitmap bitmap = BitmapCache.getBitmapFromMemCache(imageKey);
        if (bitmap == null) {
            return 0;
        }
        return bitmap.getHeight();
    }

    /**
     * Returns the creation time, the same value embedded in imageKey.
     */
    private long getDrawingTime() {
        return createTime;
    }

    private float getCacheRatio() {
        BitmapCache.getInstance();
        return BitmapCache.getBitmapSizeFromMemCache(imageKey);
    }

    private float getLeft() {
        return bounds.left;
    }

    private float getTop() {
        return bounds.top;
    }

    private float getRight() {
        return bounds.right;
    }

    private float getBottom() {
        return bounds.bottom;
    }

    /**
     * Drops the cached bitmap and marks it missing, so a later refreshBitmap for a visible item
     * decodes again.
     */
    public final void evictBitmap() {
        BitmapCache.getInstance();
        BitmapCache.removeBitmapFromMemory(imageKey);
        bitmapMissing = true;
    }

    /**
     * Commits pendingState, then takes the first case that applies. An out-of-view item has its
     * bitmap dropped only when the cache usage ratio is above 0.8. A missing bitmap is decoded for
     * visibleRect. If the target area is unchanged but the cache lost the bitmap, the whole image
     * is reloaded. Otherwise the current bitmap is kept when its cut edges still lie beyond the
     * clip, and re-decoded when they do not.
     */
    public final void refreshBitmap() {
        state = pendingState;
        if (state == STATE_OUT_OF_VIEW) {
            Log.d(TAG, "checkBitmapOnCanvasThread-->:checkNeedRemoveBitmap()");
            displayRect.set(visibleRect);
            BitmapCache.getInstance();
            String key = imageKey;
            Log.d(BitmapCache.TAG, "checkNeedRemoveBitmap-->key:" + key);
            // Below the 0.8 usage ratio the bitmap stays cached, so scrolling back needs no
            // decode.
            if (BitmapCache.getUsageRatio() > 0.8F) {
                BitmapCache.removeBitmapFromMemory(key);
                bitmapMissing = true;
            }
            return;
        }
        if (bitmapMissing) {
            displayRect.set(visibleRect);
            renderBitmap(false);
            return;
        }
        // Target area unchanged: nothing to do unless the cache evicted the bitmap behind this
        // item's back.
        if (displayRect.left == visibleRect.left && displayRect.right == visibleRect.right
                && displayRect.top == visibleRect.top && displayRect.bottom == visibleRect.bottom) {
            if (!bitmapMissing && getBitmap() == null) {
                Log.e(TAG,
                        "checkBitmapOnCanvasThread-->\u68c0\u6d4b\u5230\u56fe\u7247\u88ab\u7f13\u51b2\u56de\u6536 mImageKey\uff1a"
                        + imageKey);
                displayRect.set(visibleRect);
                renderBitmap(true);
            }
            return;
        }
        // Displayed part still covers the clip on one side
        if (bounds.left < displayRect.left && displayRect.left < clipRect.left && bounds.top == displayRect.top
                && bounds.right == displayRect.right && bounds.bottom == displayRect.bottom
                || bounds.top < displayRect.top && displayRect.top < clipRect.top && bounds.left == displayRect.left
                && bounds.right == displayRect.right && bounds.bottom == displayRect.bottom
                || bounds.right > displayRect.right && displayRect.right > clipRect.right
                && bounds.left == displayRect.left && bounds.top == displayRect.top
                && bounds.bottom == displayRect.bottom
                || bounds.bottom > displayRect.bottom && displayRect.bottom > clipRect.bottom
                && bounds.left == displayRect.left && bounds.top == displayRect.top
                && bounds.right == displayRect.right) {
            // One side of the bitmap is cut, but the cut lies outside the clip, so everything on
            // screen is still covered.
            return;
        }
        // Displayed part still covers the clip on two sides
        if (bounds.left < displayRect.left && displayRect.left < clipRect.left && bounds.top < displayRect.top
                && displayRect.top < clipRect.top && bounds.right == displayRect.right
                && bounds.bottom == displayRect.bottom
                || bounds.top < displayRect.top && displayRect.top < clipRect.top && bounds.left == displayRect.left
                && bounds.right > displayRect.right && displayRect.right > clipRect.right
                && bounds.bottom == displayRect.bottom
                || bounds.right > displayRect.right && displayRect.right > clipRect.right
                && bounds.left == displayRect.left && bounds.top == displayRect.top
                && bounds.bottom > displayRect.bottom && displayRect.bottom > clipRect.bottom
                || bounds.bottom > displayRect.bottom && displayRect.bottom > clipRect.bottom
                && bounds.left < displayRect.left && displayRect.left < clipRect.left
                && bounds.top == displayRect.top && bounds.right == displayRect.right) {
            // Two adjacent sides are cut, both outside the clip; the current bitmap still covers
            // the view.
            return;
        }
        // The cut edges reach into the clip, so the bitmap is decoded again for the new target
        // area.
        displayRect.set(visibleRect);
        renderBitmap(false);
    }

    /**
     * Replaces the stroke's point list with a new two-point list, top-left then bottom-right,
     * divided by scale and truncated, dropping any other points. For example, bounds left 151 at
     * scale 1.5 stores 100. The stroke must not be null.
     */
    public final void syncStrokePoints() {
        SccStroke currentStroke = this.stroke;
        ArrayList<SccPointTrack> points = new ArrayList<>();
        SccPointTrack topLeft = new SccPointTrack();
        topLeft.x = (int) (bounds.left * 1.0F / scale);
        topLeft.y = (int) (bounds.top * 1.0F / scale);
        SccPointTrack bottomRight = new SccPointTrack();
        bottomRight.x = (int) (bounds.right * 1.0F / scale);
        bottomRight.y = (int) (bounds.bottom * 1.0F / scale);
        points.add(topLeft);
        points.add(bottomRight);
        currentStroke.points = points;
    }

    /**
     * Same two points as syncStrokePoints, returned without touching the stroke.
     */
    private ArrayList<SccPointTrack> buildPoints() {
        ArrayList<SccPointTrack> points = new ArrayList<>();
        SccPointTrack topLeft = new SccPointTrack();
        topLeft.x = (int) (bounds.left * 1.0F / scale);
        topLeft.y = (int) (bounds.top * 1.0F / scale);
        SccPointTrack bottomRight = new SccPointTrack();
        bottomRight.x = (int) (bounds.right * 1.0F / scale);
        bottomRight.y = (int) (bounds.bottom * 1.0F / scale);
        points.add(topLeft);
        points.add(bottomRight);
        return points;
    }

    /**
     * Can return null after eviction even while bitmapMissing is false; refreshBitmap checks for
     * that case.
     */
    public final Bitmap getBitmap() {
        BitmapCache.getInstance();
        return BitmapCache.getBitmapFromMemCache(imageKey);
    }

    private String getImagePath() {
        return imagePath;
    }

    private RectF getBounds() {
        return bounds;
    }

    private RectF getDisplayRect() {
        return displayRect;
    }

    private int getState() {
        return state;
    }

    private boolean isBitmapMissing() {
        return bitmapMissing;
    }

    private boolean isFullLoad() {
        return fullLoad;
    }

    private void setScale(float scale) {
        this.scale = scale;
    }

    private int getImageWidth() {
        return imageWidth;
    }

    private int getImageHeight() {
        return imageHeight;
    }

    private SccStroke getStroke() {
        return stroke;
    }

    private void setStroke(SccStroke stroke) {
        this.stroke = stroke;
    }

    /**
     * Matches only when both id and uidOwner are equal; false when the item has no stroke.
     */
    private boolean isSameStroke(int id, int uidOwner) {
        return stroke != null && stroke.id == id && stroke.uidOwner == uidOwner;
    }

    /**
     * False if either stroke is null.
     */
    private boolean isSameStroke(SccStroke other) {
        return stroke != null && other != null && stroke.id == other.id && stroke.uidOwner == other.uidOwner;
    }

    /**
     * Edges count as inside, so a point exactly on bounds.right is contained.
     */
    public final boolean contains(Vector2 point) {
        return point.x >= bounds.left && point.x <= bounds.right && point.y >= bounds.top && point.y <= bounds.bottom;
    }
}
