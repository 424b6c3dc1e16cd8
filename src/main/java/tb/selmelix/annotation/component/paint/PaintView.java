/*
 * Renders annotation elements onto a SurfaceView by composing several offscreen bitmaps held by a
 * BitmapCacheManager, and reacts to touch-handler callbacks through TouchEventListener. Surface
 * callbacks record the surface size and orientation and derive a base scale that maps the saved
 * image size onto the screen. They then push the board and buffer sizes into the
 * StrokeTouchHandler and force a repaint. Repaints go through PaintThread: onTouchModeUpdated can
 * first hand it a copy of the element list, then requests a draw. The package-level
 * drawSingleElement, drawAllElements and drawCacheToBitmap methods lock the surface, combine the
 * cached layers with the active element and post the frame. The touch handler, paint holder,
 * bitmap cache and the shared cacheCanvas field are mutable state used by nearly all methods, and
 * the touch handler and bitmap cache must be assigned before the surface changes or anything is
 * drawn.
 */
package tb.selmelix.annotation.component.paint;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tb.selmelix.annotation.component.canvas.BitmapCacheManager;
import tb.selmelix.annotation.component.canvas.ElementManager;
import tb.selmelix.annotation.component.canvas.PaintHolder;
import tb.selmelix.annotation.component.canvas.StrokeTouchHandler;
import tb.selmelix.annotation.component.canvas.TouchEventListener;
import tb.selmelix.annotation.component.canvas.TouchMode;
import tb.selmelix.annotation.component.render.PaintThread;
import tb.selmelix.annotation.component.render.RepaintMode;
import tb.selmelix.annotation.component.widget.ActionMenu;
import tb.selmelix.annotation.component.widget.MenuDefaults;
import tb.selmelix.annotation.component.shape.Annotation;
import tb.selmelix.annotation.component.shape.PathShape;
import tb.selmelix.annotation.component.shape.StrokeBitmapItem;
import tb.selmelix.annotation.component.shape.ToolType;
import tb.selmelix.annotation.component.shape.Vector2;
import app.selmelix.annotation.component.util.BitmapCache;
import app.selmelix.annotation.component.util.BitmapUtil;
import app.selmelix.annotation.component.util.DisplayUtil;
import app.selmelix.annotation.component.util.SCCAntLocalLog;

@SuppressWarnings("unused")
public class PaintView extends SurfaceView implements SurfaceHolder.Callback, TouchEventListener {

    //Identify tag
    private static final String TAG = "d";
    /**
     * Values for surfaceState, which starts at SURFACE_DESTROYED and changes only in the
     * surfaceCreated and surfaceDestroyed callbacks.
     */
    public static final int SURFACE_CREATED = 1;
    public static final int SURFACE_DESTROYED = -1;
    /**
     * Marks sizes and scales not yet computed; checkSurfaceSize treats a surface size that is not
     * positive as unknown and changes nothing.
     */
    private static final int NO_VALUE = -1;

    private static final boolean ALLOW_SCALE = true;
    private static final boolean ALLOW_ROTATE = true;
    private static final boolean ALLOW_MOVE = true;

    /**
     * When true, the holder gets a transparent pixel format, frames from the draw methods start
     * with a CLEAR blend instead of a solid fill, base scales are not clamped to 1, and the buffer
     * keeps the surface size. It must be set before initView runs, and only the (Context, boolean)
     * constructor does that.
     */
    public boolean transparent = false;
    private int surfaceState = SURFACE_DESTROYED;
    private int orientation;
    public PaintThread drawer;   // 绘制线程
    public SurfaceHolder surfaceHolder;// 用于绘制视图Surface对象
    public Canvas surfaceCanvas;  // 绘制视图画布对象
    /**
     * Shared canvas that most draw helpers point at whichever cache bitmap they are filling. Code
     * that draws into it after calling another helper relies on that helper's last assignment, as
     * the outlining after drawBelowSelected does.
     */
    @SuppressWarnings("FieldCanBeLocal")
    Canvas cacheCanvas;   // 缓冲区画布对象

    /**
     * Holds the draw, scaled, mask and path bitmaps that every layer is composed from; it must be
     * assigned before any draw method, setZoom or saveImage runs.
     */
    public BitmapCacheManager bitmapCache;

    PaintHolder mPaintController;

    int bufferWidth = NO_VALUE;   // canvas bitmap width
    int bufferHeight = NO_VALUE;  // canvas bitmap height
    public int surfaceWidth = NO_VALUE;
    public int surfaceHeight = NO_VALUE;
    /**
     * Base scales for each orientation, filled by computeBaseScale; checkSurfaceSize copies the
     * one for the current orientation into baseScale.
     */
    private float landscapeBaseScale = NO_VALUE;
    private float portraitBaseScale = NO_VALUE;
    /**
     * Zoom state for setZoom: zoomBase keeps the first scale given, and the drawn magnification is
     * zoomScale divided by it.
     */
    public float zoomScale = 1F;
    public float zoomBase = 0F;
    /**
     * Last pair of scales reported through onCanvasMoved; newScale is also copied into the paint
     * holder.
     */
    private float newScale = 1F;
    private float lastScale = 1F;

    /**
     * Scale from saved-image pixels to buffer pixels for the current orientation. checkSurfaceSize
     * divides the touch handler's scale by the old value and multiplies it by the new one, so
     * changing this anywhere else would leave the handler's scale inconsistent.
     */
    public float baseScale = 1f;
    /**
     * Size of the saved image, initialized from BitmapUtil's static maximums; computeBaseScale,
     * checkSurfaceSize and saveImage derive their scaling from it.
     */
    public int saveWidth = BitmapUtil.maxWidth;
    public int saveHeight = BitmapUtil.maxHeight;

    private ViewGroup parentView;
    public boolean nightMode = false;
    private ActionMenu deleteMenu;

    /**
     * Position at which cache bitmaps are blitted onto other canvases, while element positions are
     * shifted separately by the touch handler's canvasOffset.
     */
    Vector2 offset = new Vector2();

    private float pendingScaleX = 1f;
    private float pendingScaleY = 1f;
    /**
     * Source of the element list, offsets, scale and selection state read by most methods. It must
     * be set before setPaintController, surfaceChanged or any draw runs.
     */
    public StrokeTouchHandler mBoardTouchController;

    private PaintView(Context context) {
        super(context);
        initView();
    }

    private PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private PaintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * transparent is assigned before initView so that initView applies the transparent pixel
     * format to the holder.
     */
    public PaintView(Context context, boolean transparent) {
        super(context);
        this.transparent = transparent;
        initView();
    }

    /**
     * Copies stroke width, color and input mode from the holder into the touch handler, so
     * mBoardTouchController must already be assigned. Later changes to the holder's fields are not
     * copied again by this method.
     */
    public final void setPaintController(PaintHolder controller) {
        this.mPaintController = controller;
        mBoardTouchController.strokeWidth = controller.lineStyle;
        mBoardTouchController.strokeColor = controller.penColor;
        mBoardTouchController.setInputMode(controller.penMode);
    }

    private void setNightMode(boolean isOn) {
        this.nightMode = isOn;
    }

    /**
     * Adopts a stroke item's image size as the save size, but only in night mode; null and
     * non-stroke items leave the size unchanged. No scale is recomputed here.
     */
    private void syncSaveSize(Annotation item) {
        if (item == null) return;
        if (!item.isStroke()) return;
        if (!nightMode) return;
        saveWidth = item.stroke.imageWidth;
        saveHeight = item.stroke.imageHeight;
    }

    private boolean isNightMode() {
        return nightMode;
    }

    /**
     * Rejects zero or negative sizes and only records the new size. The base scale and buffer size
     * stay as they were until computeBaseScale and checkSurfaceSize run, as setCanvasSize does.
     */
    public final void setSaveSize(int width, int height) {
        if (width <= 0 || height <= 0) return;
        if (saveWidth != width || saveHeight != height) {
            saveWidth = width;
            saveHeight = height;
        }
    }

    /**
     * Like setSaveSize, but an actual change also re-adds this view to the container through
     * attachToParent; an unchanged size leaves the view hierarchy alone.
     */
    private void setSaveSizeInParent(int width, int height, ViewGroup container) {
        if (width <= 0 || height <= 0) return;
        if (saveWidth != width || saveHeight != height) {
            saveWidth = width;
            saveHeight = height;
            attachToParent(container);
        }
    }

    private int getSurfaceState() {
        return surfaceState;
    }

    private void setBoardTouchController(StrokeTouchHandler controller) {
        this.mBoardTouchController = controller;
    }


    private void setBitmapCache(BitmapCacheManager cache) {
        this.bitmapCache = cache;
    }

    /**
     * Creates a default paint holder, registers for surface callbacks and places the surface above
     * the window so strokes show over sibling views. The drawing thread comes from
     * PaintThread.getInstance, and its listener field is set to a ControllerListener wrapping this
     * view.
     */
    private void initView() {
        mPaintController = new PaintHolder();
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setKeepScreenOn(true);
        setZOrderOnTop(true);
        if (transparent) {
            surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        }
        drawer = PaintThread.getInstance();
        drawer.listener = new ControllerListener(this);
    }

    //计算屏幕横竖屏的基本适配比率
    public final void computeBaseScale(int surfaceWidth, int surfaceHeight) {
        // For each orientation takes the larger of the width ratio and the height ratio, so the
        // saved image fills the surface in both directions instead of fitting inside it. The other
        // orientation uses the swapped surface sides. Example: a 1000x2000 save size on a
        // 1080x1920 portrait surface gives portrait max(1.08, 0.96) = 1.08 and landscape
        // max(1920/1000, 1080/2000) = 1.92.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if ((float) surfaceWidth / saveWidth > (float) surfaceHeight / saveHeight) {
                landscapeBaseScale = (float) surfaceWidth / saveWidth;
            } else {
                landscapeBaseScale = (float) surfaceHeight / saveHeight;
            }
            if ((float) surfaceHeight / saveWidth > (float) surfaceWidth / saveHeight) {
                portraitBaseScale = (float) surfaceHeight / saveWidth;
            } else {
                portraitBaseScale = (float) surfaceWidth / saveHeight;
            }
        } else {
            if ((float) surfaceWidth / saveWidth > (float) surfaceHeight / saveHeight) {
                portraitBaseScale = (float) surfaceWidth / saveWidth;
            } else {
                portraitBaseScale = (float) surfaceHeight / saveHeight;
            }
            if ((float) surfaceHeight / saveWidth > (float) surfaceWidth / saveHeight) {
                landscapeBaseScale = (float) surfaceHeight / saveWidth;
            } else {
                landscapeBaseScale = (float) surfaceWidth / saveHeight;
            }
        }
        // Only opaque views are clamped, so their buffer is never smaller than the saved image. A
        // transparent view can keep a scale below 1; for example, a 2160x3840 save size on a
        // 1080x1920 surface gives 0.5.
        if (!transparent) {
            if (portraitBaseScale < 1.0F) {
                portraitBaseScale = 1.0F;
            }
            if (landscapeBaseScale < 1.0F) {
                landscapeBaseScale = 1.0F;
            }
        }

        SCCAntLocalLog.info("XXYYZZ -->[SccPaintView]: computeScreenBaseScaleRate mBaseScreenScaleRateLandScape : " + landscapeBaseScale +
                " , mBaseScreenScaleRatePortaint : " + portraitBaseScale);
    }

    /**
     * Does nothing until showDeleteMenu has created the menu. The menu is only hidden, so it keeps
     * its parent and is reused later.
     */
    @Override
    public final void hideDeleteButton() {
        if (deleteMenu == null) return;
        deleteMenu.setVisibility(GONE);
    }

    /**
     * Builds the menu on first use, with one label whose click goes to a StrokeDeleteListener for
     * this view; later calls only move it. Measuring with spec 0 (unspecified) gives the size used
     * for the arrow at half the width and for the clamping below. parentView must have been set by
     * attachToParent before this runs.
     */
    private void showDeleteMenu(Vector2 position) {
        if (deleteMenu == null) {
            deleteMenu = new ActionMenu(getContext());
            deleteMenu.setBackgroundColor(Color.TRANSPARENT);
            ActionMenu blankMenu = deleteMenu;
            TextView del = new TextView(this.getContext());
            del.setText(DisplayUtil.isChineseLocale(getContext()) ? " 删除 " : " Delete ");
            del.setPadding(10, 10, 10, 10);
            del.setGravity(Gravity.CENTER);
            del.setBackgroundColor(Color.TRANSPARENT);
            del.setTextColor(Color.WHITE);
            del.setOnClickListener(new StrokeDeleteListener(PaintView.this));
            blankMenu.addView(del);
            ActionMenu menu = deleteMenu;
            int arrow = MenuDefaults.DEFAULT_ARROW;
            deleteMenu.measure(0, 0);
            menu.setArrow(arrow, deleteMenu.getMeasuredWidth() / 2);
        }
        // Places the menu so the touch point lies two thirds of the way across and down it, then
        // clamps it to the surface. With a 120 px wide menu on a 1080 px surface, x = 50 gives
        // left 0, x = 1000 gives left 960, and x = 500 gives 500 - 80 = 420.
        int left = (int) position.x - (deleteMenu.getMeasuredWidth() * 2 / 3);
        int top = (int) position.y - (deleteMenu.getMeasuredHeight() * 2 / 3);
        if (position.x < deleteMenu.getMeasuredWidth()) {
            left = 0;
        } else if (position.x > surfaceWidth - deleteMenu.getMeasuredWidth()) {
            left = surfaceWidth - deleteMenu.getMeasuredWidth();
        }
        if (position.y < deleteMenu.getMeasuredHeight()) {
            top = 0;
        } else if (position.y > surfaceHeight - deleteMenu.getMeasuredHeight()) {
            top = surfaceHeight - deleteMenu.getMeasuredHeight();
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(left, top, 0, 0);
        // A view can have only one parent, so any earlier attachment is removed before the menu is
        // added again with fresh margins.
        if (deleteMenu.getParent() != null) {
            ((ViewGroup) deleteMenu.getParent()).removeView(deleteMenu);
        }
        deleteMenu.setVisibility(View.VISIBLE);

        parentView.addView(deleteMenu, params);
    }

    private TextView createDeleteButton() {
        TextView delBtn = new TextView(this.getContext());
        delBtn.setText(DisplayUtil.isChineseLocale(getContext()) ? " 删除 " : " Delete ");
        delBtn.setPadding(10, 10, 10, 10);
        delBtn.setGravity(Gravity.CENTER);
        delBtn.setBackgroundColor(Color.TRANSPARENT);
        delBtn.setTextColor(Color.WHITE);
        delBtn.setOnClickListener(new StrokeDeleteListener(PaintView.this));
        return delBtn;
    }

    /**
     * Removes every PaintView child, this one included, from the previous container, going from
     * the end so removals don't shift indexes still to be visited. The new container gets a white
     * or black background to match night mode unless the view is transparent, and the view is
     * added to fill it.
     */
    public final void attachToParent(ViewGroup container) {
        if (parentView != null) {
            for (int i = parentView.getChildCount() - 1; i >= 0; i--) {
                if (parentView.getChildAt(i) instanceof PaintView) {
                    parentView.removeViewAt(i);
                }
            }
        }
        parentView = container;
        if (!transparent) {
            parentView.setBackgroundColor(nightMode ? Color.BLACK : Color.WHITE);
        }
        parentView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void initSurfaceHolder() {
        surfaceHolder = this.getHolder();
        surfaceHolder.addCallback(this);
    }

    private void configureWindow() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setKeepScreenOn(true);
        setZOrderOnTop(true);
        if (transparent) {
            surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        }
    }

    private void configureOverlay() {
        setZOrderOnTop(true);
        if (transparent) {
            surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        }
    }

    /**
     * Uses a hardware-accelerated canvas on API 26 and later and a software canvas before that.
     * The result can be null when no surface is available, and the draw methods check for that
     * before drawing.
     */
    public final Canvas lockCanvas() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? surfaceHolder.lockHardwareCanvas() :
                surfaceHolder.lockCanvas();

    }

    /**
     * Locks, fills and posts the surface twice, so two consecutive frames show only the background
     * before elements are redrawn.
     */
    private void clearSurface() {
        for (int i = 0; i < 2; ++i) {
            surfaceCanvas = lockCanvas();
            fillBackground(surfaceCanvas);
            surfaceHolder.unlockCanvasAndPost(surfaceCanvas);
        }
    }

    /**
     * The first positive scale becomes the reference, and later calls magnify relative to it. With
     * base 2 and scale 3, the draw bitmap is drawn at 1.5 times its size, centred on the middle of
     * the view. A zero or negative zoomBase is replaced by the current scale.
     */
    private void setZoom(float scale) {
        if (zoomBase <= 0) zoomBase = scale;
        zoomScale = scale;
        surfaceCanvas = lockCanvas();
        if (surfaceCanvas != null) {
            Bitmap bmp = this.bitmapCache.drawBitmap;
            float mScale = zoomScale / zoomBase;
            if (transparent) {  // for transparent PaintView
                surfaceCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }
            surfaceCanvas.scale(mScale, mScale, (float) getWidth() / 2, (float) getHeight() / 2);
            surfaceCanvas.drawBitmap(bmp, 0, 0, null);
            surfaceHolder.unlockCanvasAndPost(surfaceCanvas);
        } else {
            SCCAntLocalLog.info("[" + "SccPaintView" + "]:doCanvasDrawingSingleElement -- > mSurfaceCanvas 未创建，为空，终止此次绘制...");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        SCCAntLocalLog.info("[" + "SccPaintView" + "]:SurfaceView --> surfaceCreated()");
        this.surfaceState = SURFACE_CREATED;
    }

    /**
     * Runs on every size change. A width greater than the height counts as landscape, so a square
     * surface is treated as portrait. The buffer size starts equal to the surface size, and
     * checkSurfaceSize then replaces it with the scaled save size for opaque views.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        SCCAntLocalLog.info("[" + "SccPaintView" + "]:SurfaceView --> surfaceChanged()" +
                "  SurfaceCanvasWidth:" + width + ",SurfaceCanvasHeight:" + height);
        int value = (width > height) ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        // The delete menu was positioned for the old layout, so a change of orientation hides it.
        if (orientation != value) {
            hideDeleteButton();
        }
        orientation = value;
        surfaceWidth = width;
        bufferWidth = width;
        surfaceHeight = height;
        bufferHeight = height;
        // Order matters: both base scales must exist before checkSurfaceSize picks one, and the
        // surface is cleared before the bounds are updated and the forced repaint is queued.
        computeBaseScale(surfaceWidth, surfaceHeight);
        checkSurfaceSize();
        clearSurface();
        // A board rectangle with positive width and height is reapplied as it is. An empty one, as
        // before the first layout, is replaced by the whole surface, such as 0,0,1080,1920.
        if (!(mBoardTouchController.viewport.boardRect.width() <= 0.0F)
                && !(mBoardTouchController.viewport.boardRect.height() <= 0.0F)) {
            mBoardTouchController.updateBounds(mBoardTouchController.viewport.boardRect);
        } else {
            mBoardTouchController.updateBounds(new RectF(0.0F, 0.0F, surfaceWidth, surfaceHeight));
        }

        // 重绘，保证横竖屏切换后元素显示正确
        onTouchModeUpdated(mBoardTouchController.touchMode, RepaintMode.MODE_FORCE, true, true, true);
    }

    /**
     * Recomputes both orientation scales for the current surface and reapplies the matching one,
     * for use after the save size changes while the surface does not.
     */
    private void refreshScale() {
        computeBaseScale(surfaceWidth, surfaceHeight);
        checkSurfaceSize();
    }

    /**
     * Also overwrites BitmapUtil's static maximums, which later PaintView instances read as their
     * initial save size. The statics are written even when setSaveSize rejects a size that is not
     * positive.
     */
    private void setCanvasSize(int width, int height) {
        BitmapUtil.maxWidth = width;
        BitmapUtil.maxHeight = height;
        setSaveSize(width, height);
        computeBaseScale(this.surfaceWidth, surfaceHeight);
        checkSurfaceSize();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        SCCAntLocalLog.info("[" + "SccPaintView" + "]:SurfaceView --> surfaceDestroyed()");
        surfaceState = SURFACE_DESTROYED;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Gives the drawing thread a new ArrayList holding the current elements, so adding or removing
     * elements in the touch handler's list afterwards doesn't change what is drawn, and marks the
     * thread dirty. With clearCanvas true it also requests a forced repaint. That call comes back
     * here with false, so the re-entry stops after one level.
     */
    @Override
    public final void onEnabledChanged(boolean clearCanvas) {

        this.drawer.pendingElements = new ArrayList<Annotation>(this.mBoardTouchController.canvasData.elements);
        this.drawer.dirty = true;
        if (clearCanvas) {
            onTouchModeUpdated(mBoardTouchController.touchMode, RepaintMode.MODE_FORCE, true, true, true);
        }
    }

    /**
     * With initialRepaint the element snapshot is refreshed first so the requested draw uses
     * current data; the draw request itself is always passed on to the thread.
     */
    @Override
    public final void onTouchModeUpdated(TouchMode mode, int drawMode, boolean clearCanvas, boolean redrawActiveElement, boolean initialRepaint) {
        if (initialRepaint) {
            onEnabledChanged(false);
        }
        drawer.requestDraw(mode, drawMode, clearCanvas, redrawActiveElement);
    }

    /**
     * Hides the delete menu, while the forward fling callback at the end does nothing.
     */
    @Override
    public final void onFastFlingBack() {
        hideDeleteButton();
    }

    /**
     * Stores the new scale in the paint holder and recomputes the stroke widths from their base
     * widths, so they follow the zoom without compounding. For example, a pen width of 4 at scale
     * 1.5 becomes 6.
     */
    @Override
    public final void onCanvasMoved(float lastScale, float newScale) {
        SCCAntLocalLog.info("[" + "SccPaintView" + "]:onSendOutScaleChanged-->lastScaleRate" + lastScale + " newScaleRate:" + newScale);
        this.lastScale = lastScale;
        this.newScale = newScale;
        mPaintController.scale = this.newScale;
        mPaintController.eraserPaint.setStrokeWidth(mPaintController.eraserWidth * mPaintController.scale);
        mPaintController.highlightPaint.setStrokeWidth(mPaintController.eraserWidth * mPaintController.scale);
        mPaintController.penPaint.setStrokeWidth(mPaintController.penWidth * mPaintController.scale);
    }

    /**
     * Rebases the touch handler's scale from the old base scale to the new one by dividing before
     * baseScale is reassigned and multiplying after. A handler scale of 3 with old base 1.5
     * becomes 2, then 2 x 1.08 = 2.16 with new base 1.08. Both calls reset the offset to 0,0.
     * Returns false with no change when the view is detached or the surface size is still unknown.
     */
    public final boolean checkSurfaceSize() {
        if (getParent() != null) {
            if (surfaceWidth > 0 && surfaceHeight > 0) {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mBoardTouchController.setScaleAndOffset(mBoardTouchController.scale / baseScale, new Vector2(0, 0));
                    baseScale = landscapeBaseScale;
                } else {
                    mBoardTouchController.setScaleAndOffset(mBoardTouchController.scale / baseScale, new Vector2(0, 0));
                    baseScale = portraitBaseScale;
                }
                SCCAntLocalLog.info("XXYYZZ -->[" + "SccPaintView" + "]: checkSurfaceSizeOnScreen mBaseScreenScaleRate : " + baseScale + "  mSaveCanvasWidth = " +
                        saveWidth + "  mSaveCanvasHeight = " + saveHeight);
                // Opaque views size the buffer as the saved image at base scale, so 1000x2000 at
                // 1.08 gives 1080x2160. Transparent views keep the last value, which
                // surfaceChanged sets to the surface size.
                if (!transparent) {
                    bufferWidth = (int) ((float) saveWidth * baseScale);
                    bufferHeight = (int) ((float) saveHeight * baseScale);
                }
                mBoardTouchController.onBoardSizeChanged(surfaceWidth, surfaceHeight, bufferWidth, bufferHeight);
                mBoardTouchController.setScaleAndOffset(mBoardTouchController.scale * baseScale, new Vector2(0, 0));
                return true;
            }
        }
        return false;
    }

    /**
     * On the touch-down that selects a shape, rebuilds the caches without it and outlines the
     * other elements. Every call then composes the background, the draw bitmap and the dragged
     * shape into the scaled bitmap and blits that to the surface. Non-shape elements go through
     * drawSelectedAndOthers. surfaceCanvas must already be locked.
     */
    private void drawSelectedList(ArrayList<Annotation> list, Annotation element) {
        if (element == null) return;
        if (element.isShape()) {
            if (mBoardTouchController.lastAction == MotionEvent.ACTION_DOWN) { //选中元素时，开始绘制
                drawBelowSelected(list, element);
                for (int i = 0; i < list.size(); i++) {
                    if (element != list.get(i)) {
                        drawElementHandles(cacheCanvas, list.get(i), true, false);
                    }
                }
                if (mBoardTouchController.strokeActive) mBoardTouchController.bringSelectedToFront();
            }
            cacheCanvas = new Canvas(this.bitmapCache.scaledBitmap);
            fillBackground(cacheCanvas);
            cacheCanvas.drawBitmap(this.bitmapCache.drawBitmap, offset.x, offset.y, null);
            cacheCanvas.translate(mBoardTouchController.canvasOffset.x, mBoardTouchController.canvasOffset.y);
            mBoardTouchController.dragSelectedElement();
            drawElement(cacheCanvas, element);
            drawElementHandles(cacheCanvas, element, true, false);
            fillBackground(surfaceCanvas);
            surfaceCanvas.drawBitmap(this.bitmapCache.scaledBitmap, offset.x, offset.y, null);
        } else {
            drawSelectedAndOthers(element, list);
        }
    }

    /**
     * Splits the scene around the transform element into two layers. The draw bitmap ends up with
     * what follows it in the list, and the scaled bitmap with the temp element and everything
     * before it. The transform case of drawSingleElement stacks the scaled bitmap, then the
     * selected element, then the draw bitmap, so the element shows between its neighbours.
     */
    private void enterImageEditing(ArrayList<Annotation> list) {
        SCCAntLocalLog.info("[" + "SccPaintView" + "]:doCanvasEnterImageEditing-->进入图片编辑状态");
        Annotation selected = mBoardTouchController.transformElement;
        this.bitmapCache.eraseDrawBitmap();
        this.bitmapCache.eraseScaledBitmap();
        Canvas scaledCanvas = new Canvas(this.bitmapCache.scaledBitmap);
        this.cacheCanvas = new Canvas(this.bitmapCache.drawBitmap);
        scaledCanvas.translate(mBoardTouchController.canvasOffset.x, mBoardTouchController.canvasOffset.y);
        cacheCanvas.drawColor(Color.TRANSPARENT);
        scaledCanvas.drawColor(Color.TRANSPARENT);
        // 从选中元素之后开始；未找到时从列表末尾开始
        int startIndex;
        // Example: for list A, B, C with B selected, the loop leaves startIndex at 2. With no
        // match it ends at 3, so nothing after the selection is drawn.
        for (startIndex = 0; startIndex < list.size(); startIndex++) {
            if (selected == list.get(startIndex)) {
                startIndex++;
                break;
            }
        }
        // Brush elements after the selection go straight into the draw bitmap, stopping at the
        // first non-brush element. All non-brush elements after it are drawn separately and merged
        // on top.
        if (mBoardTouchController.hasSelectableStroke()) {
            cacheCanvas.translate(mBoardTouchController.canvasOffset.x, mBoardTouchController.canvasOffset.y);
            drawElement(cacheCanvas, mBoardTouchController.getTempElement());
            for (int i = startIndex; i < list.size(); i++) {
                Annotation element = list.get(i);
                if (!element.isBrush()) {
                    break;
                }
                drawElement(cacheCanvas, element);
            }
            cacheCanvas.translate(-mBoardTouchController.canvasOffset.x, -mBoardTouchController.canvasOffset.y);
        }
        for (int i = startIndex; i < list.size(); i++) {
            Annotation element = list.get(i);
            if (!element.isBrush()) {
                drawElement(scaledCanvas, element);
            }
        }
        // Merges the shapes that follow the selection onto the draw bitmap. The scaled bitmap is
        // then wiped and reused for the layer beneath the selection.
        cacheCanvas.drawBitmap(this.bitmapCache.scaledBitmap, offset.x, offset.y, null);
        scaledCanvas = new Canvas(this.bitmapCache.scaledBitmap);
        this.bitmapCache.eraseScaledBitmap();
        // The layer beneath is drawn only when a temp element or selectable stroke exists;
        // otherwise the scaled bitmap stays empty.
        if (mBoardTouchController.hasTempElement() || mBoardTouchController.hasSelectableStroke()) {
            scaledCanvas.translate(mBoardTouchController.canvasOffset.x, mBoardTouchController.canvasOffset.y);
            drawElement(scaledCanvas, mBoardTouchController.getTempElement());
            for (int i = 0; i < list.size(); i++) {
                Annotation element = list.get(i);
                if (selected == element) {
                    break;
                }
                drawElement(scaledCanvas, element);
            }
            scaledCanvas.translate(-mBoardTouchController.canvasOffset.x, -mBoardTouchController.canvasOffset.y);
        }
    }

    /**
     * Rebuilds the layers without the transform element. While a stroke is active and the
     * selection is a non-stroke element, it then moves the selection to the end of the element
     * list so it is drawn above all others.
     */
    private void enterImageEditingOnTop(ArrayList<Annotation> list) {
        SCCAntLocalLog.info("[" + "SccPaintView" + "]:doCanvasEnterImageEditing-->进入图片编辑状态");
        drawBelowSelected(list, mBoardTouchController.transformElement);
        if (mBoardTouchController.strokeActive) {
            Annotation selected = mBoardTouchController.transformElement;
            if (selected == null) {
                return;
            }
            if (selected.isStroke()) {
                return;
            }
            if (mBoardTouchController.transformElement == null) {
                return;
            }
            // 将选中元素移到列表末尾
            ElementManager canvas = mBoardTouchController.canvasData;
            canvas.elements.remove(selected);
            canvas.elements.add(selected);
            canvas.elements.size();
        }
    }

    /**
     * Uses the same layering as the transform case of drawSingleElement: the cached layer below,
     * the element with its handles, then the draw bitmap above. The last translate leaves the
     * surface canvas shifted by canvasOffset for whatever draws next. The pending transform is
     * applied only when hit testing is enabled.
     */
    private void redrawElement(Annotation element) {
        if (element == null) return;
        fillBackground(surfaceCanvas);
        surfaceCanvas.drawBitmap(this.bitmapCache.scaledBitmap, offset.x, offset.y, null);
        surfaceCanvas.translate(mBoardTouchController.canvasOffset.x, mBoardTouchController.canvasOffset.y);
        drawElement(surfaceCanvas, element);
        drawElementHandles(surfaceCanvas, element, false, true);
        surfaceCanvas.translate(-mBoardTouchController.canvasOffset.x, -mBoardTouchController.canvasOffset.y);
        surfaceCanvas.drawBitmap(this.bitmapCache.drawBitmap, offset.x, offset.y, null);
        surfaceCanvas.translate(mBoardTouchController.canvasOffset.x, mBoardTouchController.canvasOffset.y);
        if (mBoardTouchController.hitTestEnabled) mBoardTouchController.applyTransformDelta();
    }

    /**
     * Draws the draw bitmap and the transform element with handles on the locked surface. The
     * transform delta is applied before drawing, so the element appears at its updated position.
     * Returns early when nothing is selected.
     */
    private void drawTransformOnLastCache() {
        SCCAntLocalLog.info("[" + "SccPaintView" + "]:drawTransformElementOnLastCache-->变幻 元素 操作");
        Annotation selected = mBoardTouchController.transformElement;
        if (selected == null) {
            return;
        }
        fillBackground(surfaceCanvas);
        surfaceCanvas.drawBitmap(this.bitmapCache.drawBitmap, offset.x, offset.y, null);
        surfaceCanvas.translate(mBoardTouchController.canvasOffset.x, mBoardTouchController.canvasOffset.y);
        if (mBoardTouchController.hitTestEnabled) mBoardTouchController.applyTransformDelta();
        drawElement(surfaceCanvas, selected);
        drawElementHandles(surfaceCanvas, selected, false, true);
    }

    /**
     * Transparent views get TRANSPARENT, which with the default SRC_OVER blend leaves existing
     * pixels unchanged. That is why the draw methods first clear transparent surfaces with
     * PorterDuff CLEAR.
     */
    public final void fillBackground(Canvas canvas) {
        canvas.drawColor(transparent ? Color.TRANSPARENT : (nightMode ? Color.BLACK : Color.WHITE));
    }

    public static void clearCanvas(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
    }

    /**
     * Returns a canvas over the draw bitmap, already shifted by the touch handler's canvasOffset,
     * and stores it in the shared cacheCanvas field.
     */
    private Canvas createCacheCanvas() {
        if (cacheCanvas != null) {
            cacheCanvas = null;
        }
        cacheCanvas = new Canvas(this.bitmapCache.drawBitmap);
        cacheCanvas.translate(mBoardTouchController.canvasOffset.x, mBoardTouchController.canvasOffset.y);
        return cacheCanvas;
    }

    /**
     * Draws one frame for the given touch mode on a freshly locked surface and posts it; modes
     * without a case post the surface without drawing anything. The branches build the frame from
     * the cache bitmaps as last filled, for example by drawCacheToBitmap or enterImageEditing.
     */
    void drawSingleElement(TouchMode touchMode) {
        surfaceCanvas = lockCanvas();
        if (surfaceCanvas != null) {
            // A transparent surface can't be reset by drawing a transparent color, so it is
            // cleared with the CLEAR blend mode before any layer is drawn.
            if (transparent) {  // for transparent PaintView
                surfaceCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }
            switch (touchMode) {
                case MODE_PAINT:
                    Annotation element = mBoardTouchController.canvasData.touchedElement;
                    if (element != null) {
                        if (element.isShape()) {
                            // While a temp element or selectable stroke exists, the mask bitmap
                            // holds the background and brush layers and the scaled bitmap holds
                            // the shapes. The new shape is added to the scaled bitmap, which is
                            // not erased here, and that bitmap is stacked over the mask.
                            if (mBoardTouchController.hasTempElement() || mBoardTouchController.hasSelectableStroke()) {
                                cacheCanvas = new Canvas(this.bitmapCache.scaledBitmap);
                                cacheCanvas.translate(mBoardTouchController.canvasOffset.x, mBoardTouchController.canvasOffset.y);
                                drawElement(cacheCanvas, element);
                                surfaceCanvas.drawBitmap(this.bitmapCache.maskBitmap, offset.x, offset.y, null);
                                surfaceCanvas.drawBitmap(this.bitmapCache.scaledBitmap, offset.x, offset.y, null);
                            } else {
                                // Without that split, the scaled bitmap is repainted each frame
                                // from the background and the draw bitmap, and the shape in
                                // progress is drawn on top before the whole bitmap is blitted.
                                cacheCanvas = new Canvas(this.bitmapCache.scaledBitmap);
                                fillBackground(cacheCanvas);
                                cacheCanvas.drawBitmap(this.bitmapCache.drawBitmap, offset.x, offset.y, null);
                                cacheCanvas.translate(mBoardTouchController.canvasOffset.x, mBoardTouchController.canvasOffset.y);
                                drawElement(cacheCanvas, element);
                                fillBackground(surfaceCanvas);
                                surfaceCanvas.drawBitmap(this.bitmapCache.scaledBitmap, offset.x, offset.y, null);
                            }
                        } else {
                            // Other elements are drawn as a path straight onto the surface, over
                            // the draw bitmap, and are not kept in any cache.
                            PathShape path = element.shape;
                            fillBackground(surfaceCanvas);
                            surfaceCanvas.drawBitmap(this.bitmapCache.drawBitmap, offset.x, offset.y, null);
                            surfaceCanvas.translate(mBoardTouchController.canvasOffset.x, mBoardTouchController.canvasOffset.y);
                            surfaceCanvas.drawPath(path.path, mPaintController.paintFor(path));
                        }
                    }
                    break;
                // The pending element is drawn permanently into the draw bitmap and then cleared,
                // so each insertion is rendered only once; drawElement ignores a null pending
                // element.
                case MODE_INSERT_BITMAP:
                    Annotation pendingElement = mBoardTouchController.canvasData.pendingElement;
                    if (cacheCanvas != null) {
                        cacheCanvas = null;
                    }
                    cacheCanvas = new Canvas(this.bitmapCache.drawBitmap);
                    cacheCanvas.translate(mBoardTouchController.canvasOffset.x, mBoardTouchController.canvasOffset.y);
                    drawElement(cacheCanvas, pendingElement);
                    mBoardTouchController.canvasData.pendingElement = null;
                    surfaceCanvas.drawBitmap(this.bitmapCache.drawBitmap, offset.x, offset.y, null);
                    break;
                // Stacks the layer below the selection, the selection with its control points, and
                // the draw bitmap holding the layers above it. canvasOffset is undone before that
                // bitmap is blitted, because its contents were drawn with the offset already
                // applied, and then applied again.
                case MODE_TRANSFORM_ELEMENT:
                    Annotation selectedElement = mBoardTouchController.transformElement;
                    if (selectedElement != null) {
                        fillBackground(surfaceCanvas);
                        surfaceCanvas.drawBitmap(this.bitmapCache.scaledBitmap, offset.x, offset.y, null);
                        surfaceCanvas.translate(mBoardTouchController.canvasOffset.x, mBoardTouchController.canvasOffset.y);
                        drawElement(surfaceCanvas, selectedElement);
                        drawElementHandles(surfaceCanvas, selectedElement, false, true);
                        surfaceCanvas.translate(-mBoardTouchController.canvasOffset.x, -mBoardTouchController.canvasOffset.y);
                        surfaceCanvas.drawBitmap(this.bitmapCache.drawBitmap, offset.x, offset.y, null);
                        surfaceCanvas.translate(mBoardTouchController.canvasOffset.x, mBoardTouchController.canvasOffset.y);
                        if (mBoardTouchController.hitTestEnabled) {
                            mBoardTouchController.applyTransformDelta();
                        }
                    }
                    break;
                // Pans by drawing the pathBitmap snapshot at pendingOffset plus pointerPosition
                // instead of redrawing elements; an offset of (10, 0) and a pointer at (25, 40)
                // shift it to (35, 40).
                case MODE_MOVE_CANVAS:
                    fillBackground(surfaceCanvas);
                    float mp = mBoardTouchController.pendingOffset.x;
                    float mpy = mBoardTouchController.pendingOffset.y;
                    float mpx2 = mp + mBoardTouchController.pointerPosition.x;
                    float mpy2 = mpy + mBoardTouchController.pointerPosition.y;
                    surfaceCanvas.translate(mpx2, mpy2);
                    surfaceCanvas.drawBitmap(this.bitmapCache.pathBitmap, 0, 0, null);
                    break;
                default:
                    break;
            }
            surfaceHolder.unlockCanvasAndPost(surfaceCanvas);
        } else {
            SCCAntLocalLog.info("[" + "SccPaintView" + "]:doCanvasDrawingSingleElement -- > mSurfaceCanvas 未创建，为空，终止此次绘制...");
        }
    }

    /**
     * Only the drag mode draws anything; other modes post the surface after the transparent clear
     * alone. On the touch-down that starts dragging a shape, the caches are rebuilt without it and
     * the other elements are outlined on the draw bitmap. Each frame then rebuilds the scaled
     * bitmap from the background, the draw bitmap and the outlined shape before blitting it.
     */
    void drawAllElements(TouchMode touchMode, ArrayList<Annotation> list) {
        surfaceCanvas = lockCanvas();
        if (surfaceCanvas != null) {
            if (transparent) {  // for transparent PaintView
                surfaceCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }
            switch (touchMode) {
                case MODE_DRAGGING_ELEMENT:
                    Annotation drawElement = mBoardTouchController.selectedElement;
                    if (drawElement != null) {
                        if (drawElement.isShape()) {
                            if (mBoardTouchController.lastAction == MotionEvent.ACTION_DOWN) {
                                drawBelowSelected(list, drawElement);
                                for (int i = 0; i < list.size(); i++) {
                                    if (drawElement != list.get(i)) {
                                        drawElementHandles(cacheCanvas, list.get(i), true, false);
                                    }
                                }
                                if (mBoardTouchController.strokeActive)
                                    mBoardTouchController.bringSelectedToFront();
                            }
                            cacheCanvas = new Canvas(this.bitmapCache.scaledBitmap);
                            fillBackground(cacheCanvas);
                            cacheCanvas.drawBitmap(this.bitmapCache.drawBitmap, offset.x, offset.y, null);
                            cacheCanvas.translate(mBoardTouchController.canvasOffset.x, mBoardTouchController.canvasOffset.y);
                            // The handler moves the selected element before it is drawn, so the
                            // frame shows its new position.
                            mBoardTouchController.dragSelectedElement();
                            drawElement(cacheCanvas, drawElement);
                            drawElementHandles(cacheCanvas, drawElement, true, false);
                            fillBackground(surfaceCanvas);
                            surfaceCanvas.drawBitmap(this.bitmapCache.scaledBitmap, offset.x, offset.y, null);
                        } else {
                            // Non-shape selections are drawn straight onto the surface over the
                            // draw bitmap.
                            drawSelectedAndOthers(drawElement, list);
                        }
                    }
                    break;
                default:
                    break;
            }
            surfaceHolder.unlockCanvasAndPost(surfaceCanvas);
        } else {
            SCCAntLocalLog.info("[" + "SccPaintView" + "]:doCanvasDrawingAllElement -- > mSurfaceCanvas 未创建，为空，终止此次绘制...");
        }
    }

    /**
     * Rebuilds every cache from scratch. The mask and draw bitmaps get the background, the temp
     * element and the leading run of brush elements. The scaled bitmap gets all non-brush elements
     * and is merged on top of the draw bitmap, and the pathBitmap keeps a copy for panning. In
     * transform mode the caches are split around the selection after the frame is posted, ready
     * for the next draw.
     */
    void drawCacheToBitmap(TouchMode touchMode, ArrayList<Annotation> list) {
        surfaceCanvas = lockCanvas();
        if (surfaceCanvas != null) {
            if (transparent) {  // for transparent PaintView
                surfaceCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }
            TouchMode touchMode2 = TouchMode.MODE_DRAGGING_ELEMENT;
            this.bitmapCache.eraseDrawBitmap();
            this.bitmapCache.eraseScaledBitmap();
            BitmapCacheManager bitmapCache = this.bitmapCache;
            if (bitmapCache.maskBitmap != null) {
                if (!bitmapCache.maskBitmap.isRecycled()) {
                    bitmapCache.maskBitmap.eraseColor(Color.TRANSPARENT);
                }
            }
            this.bitmapCache.erasePathBitmap();
            Canvas pathCanvas = new Canvas(this.bitmapCache.pathBitmap);
            Canvas scaledCanvas = new Canvas(this.bitmapCache.scaledBitmap);
            Canvas maskCanvas = new Canvas(this.bitmapCache.maskBitmap);
            cacheCanvas = new Canvas(this.bitmapCache.drawBitmap);
            scaledCanvas.translate(mBoardTouchController.canvasOffset.x, mBoardTouchController.canvasOffset.y);
            fillBackground(cacheCanvas);
            fillBackground(maskCanvas);
            scaledCanvas.drawColor(Color.TRANSPARENT);
            if (mBoardTouchController.hasTempElement() || mBoardTouchController.hasSelectableStroke()) {
                maskCanvas.translate(mBoardTouchController.canvasOffset.x, mBoardTouchController.canvasOffset.y);
                drawElement(maskCanvas, mBoardTouchController.getTempElement());
                drawElementList(maskCanvas, list, null);
                maskCanvas.translate(-mBoardTouchController.canvasOffset.x, -mBoardTouchController.canvasOffset.y);
                cacheCanvas.translate(mBoardTouchController.canvasOffset.x, mBoardTouchController.canvasOffset.y);
                drawElement(cacheCanvas, mBoardTouchController.getTempElement());
                drawElementList(cacheCanvas, list, null);
                cacheCanvas.translate(-mBoardTouchController.canvasOffset.x, -mBoardTouchController.canvasOffset.y);
            }
            drawUnselectedElements(scaledCanvas, list, null);
            // Shapes are merged after the brush layers, so non-brush elements appear above the
            // brush strokes drawn here, whatever their list order.
            cacheCanvas.drawBitmap(this.bitmapCache.scaledBitmap, offset.x, offset.y, null);
            pathCanvas.drawBitmap(this.bitmapCache.drawBitmap, offset.x, offset.y, null);
            surfaceCanvas.drawBitmap(this.bitmapCache.drawBitmap, offset.x, offset.y, null);
            surfaceHolder.unlockCanvasAndPost(surfaceCanvas);
            if (touchMode == TouchMode.MODE_TRANSFORM_ELEMENT) {
                enterImageEditing(list);
            }
        } else {
            SCCAntLocalLog.info("[" + "SccPaintView" + "]:doCanvasDrawingCacheToBitmap -- > mSurfaceCanvas 未创建，为空，终止此次绘制...");
        }
    }

    /**
     * Draws only the leading run of brush elements, stops at the first non-brush one, and skips
     * the excluded element; for brush, brush, shape, brush it draws the first two. A null canvas
     * or a null or empty list does nothing.
     */
    private void drawElementList(Canvas canvas, ArrayList<Annotation> list, Annotation drawElement) {
        if (canvas == null) return;
        if (list == null) return;
        if (list.isEmpty()) return;
        for (int i = 0; i < list.size(); i++) {
            Annotation element = list.get(i);
            if (!element.isBrush()) return;
            if (drawElement != element) {
                drawElement(canvas, element);
            }
        }
    }

    /**
     * Draws every non-brush element in list order except the excluded one. Entries are compared by
     * reference, so a null exclusion excludes nothing.
     */
    final void drawUnselectedElements(final Canvas canvas, final ArrayList<Annotation> list, final Annotation drawElement) {
        if (list == null) return;
        if (list.isEmpty()) return;
        for (int i = 0; i < list.size(); i++) {
            Annotation element = list.get(i);
            if (drawElement != element && !element.isBrush()) {
                drawElement(canvas, element);
            }
        }
    }

    /**
     * Works like the insert case of drawSingleElement: it draws the element into the draw bitmap,
     * clears the pending element and blits the result to the already locked surface.
     */
    private void drawElementToCache(Annotation element) {
        if (cacheCanvas != null) {
            cacheCanvas = null;
        }
        cacheCanvas = new Canvas(this.bitmapCache.drawBitmap);
        cacheCanvas.translate(mBoardTouchController.canvasOffset.x, mBoardTouchController.canvasOffset.y);
        drawElement(cacheCanvas, element);
        mBoardTouchController.canvasData.pendingElement = null;
        surfaceCanvas.drawBitmap(this.bitmapCache.drawBitmap, offset.x, offset.y, null);
    }

    /**
     * Follows the same branches as the paint case of drawSingleElement for the element passed in;
     * surfaceCanvas must already be locked.
     */
    private void drawElementOnCache(Annotation element) {
        if (element == null) return;
        if (element.isShape()) {
            if (mBoardTouchController.hasTempElement() || mBoardTouchController.hasSelectableStroke()) {
                cacheCanvas = new Canvas(this.bitmapCache.scaledBitmap);
                cacheCanvas.translate(mBoardTouchController.canvasOffset.x, mBoardTouchController.canvasOffset.y);
                drawElement(cacheCanvas, element);
                surfaceCanvas.drawBitmap(this.bitmapCache.maskBitmap, offset.x, offset.y, null);
                surfaceCanvas.drawBitmap(this.bitmapCache.scaledBitmap, offset.x, offset.y, null);
            } else {
                cacheCanvas = new Canvas(this.bitmapCache.scaledBitmap);
                fillBackground(cacheCanvas);
                cacheCanvas.drawBitmap(this.bitmapCache.drawBitmap, offset.x, offset.y, null);
                cacheCanvas.translate(mBoardTouchController.canvasOffset.x, mBoardTouchController.canvasOffset.y);
                drawElement(cacheCanvas, element);
                fillBackground(surfaceCanvas);
                surfaceCanvas.drawBitmap(this.bitmapCache.scaledBitmap, offset.x, offset.y, null);
            }
        } else {
            PathShape path = element.shape;
            fillBackground(surfaceCanvas);
            surfaceCanvas.drawBitmap(this.bitmapCache.drawBitmap, offset.x, offset.y, null);
            surfaceCanvas.translate(mBoardTouchController.canvasOffset.x, mBoardTouchController.canvasOffset.y);
            surfaceCanvas.drawPath(path.path, mPaintController.paintFor(path));
        }
    }

    /**
     * Repaints the draw bitmap from the background, the temp element if there is one, and every
     * stroke in the touch handler's order, all shifted by canvasOffset, then shows it on the
     * locked surface.
     */
    private void drawAllCacheElements() {
        cacheCanvas = new Canvas(this.bitmapCache.drawBitmap);
        cacheCanvas.translate(mBoardTouchController.canvasOffset.x, mBoardTouchController.canvasOffset.y);
        fillBackground(cacheCanvas);
        if (mBoardTouchController.hasTempElement()) {
            drawElement(cacheCanvas, mBoardTouchController.getTempElement());
        }
        for (int i = 0; i < mBoardTouchController.getStrokeCount(); ++i) {
            drawElement(cacheCanvas, mBoardTouchController.getStrokeAt(i));
        }
        fillBackground(surfaceCanvas);
        surfaceCanvas.drawBitmap(this.bitmapCache.drawBitmap, offset.x, offset.y, null);
    }

    /**
     * Renders at the saved resolution rather than the screen size. The temp bitmap gets either the
     * temp element's source image stretched to fill it or the background, then every brush
     * element's bitmap at its stroke bounds. The canvas bitmap gets the other elements and is laid
     * over the temp bitmap last, so they end up on top. Returns 1 when either copy can't be made,
     * otherwise the value from BitmapUtil.saveBitmap.
     */
    public final int saveImage(String path) {
        Bitmap canvasBitmap = this.bitmapCache.createScaledCopy(this.saveWidth, this.saveHeight, baseScale);
        Bitmap tempBitmap = this.bitmapCache.createScaledCopy(this.saveWidth, this.saveHeight, baseScale);
        if (canvasBitmap == null || tempBitmap == null) return 1;
        Canvas scaledCanvas = new Canvas(canvasBitmap);
        Canvas tempCanvas = new Canvas(tempBitmap);
        scaledCanvas.drawColor(Color.TRANSPARENT);
        if (mBoardTouchController.hasTempElement() && mBoardTouchController.getTempElement().stroke != null) {
            StrokeBitmapItem stroke = mBoardTouchController.getTempElement().stroke;
            BitmapCache.getInstance();
            int imageWidth = stroke.imageWidth;
            int imageHeight = stroke.imageHeight;
            String imageKey = stroke.imageKey;
            // The source image is requested at the stroke's image size, using the free-memory
            // figure from BitmapCache, and is then stored in the memory cache under imageKey.
            Bitmap bmpBg = BitmapUtil.getCompressedFileBitmap(stroke.imagePath, false, BitmapCache.getFreeSizeMB(),
                    imageWidth, imageHeight);
            BitmapCache.addBitmapToMemory(imageKey, bmpBg, false);
            Rect src = new Rect(0, 0, bmpBg.getWidth(), bmpBg.getHeight());
            Rect dst = new Rect(0, 0, tempBitmap.getWidth(), tempBitmap.getHeight());
            tempCanvas.drawBitmap(bmpBg, src, dst, null);
        } else {
            fillBackground(tempCanvas);
        }
        for (int i = 0; i < mBoardTouchController.getStrokeCount(); ++i) {
            if (mBoardTouchController.getStrokeAt(i).isBrush()) {
                StrokeBitmapItem stroke = mBoardTouchController.getStrokeAt(i).stroke;
                // A forced repaint refreshes each brush bitmap here too. A bitmap is copied only
                // when its state is 100 and it is not marked missing.
                if (drawer.drawMode == RepaintMode.MODE_FORCE) {
                    stroke.refreshBitmap();
                }
                if (stroke.state == 100) {
                    if (!stroke.bitmapMissing) {
                        Rect src = new Rect(0, 0, stroke.getWidth(), stroke.getHeight());
                        // Brush bitmaps are placed by their bounds here, whereas drawElement
                        // places them by displayRect.
                        Rect dst = new Rect((int) stroke.bounds.left, (int) stroke.bounds.top, (int) stroke.bounds.right, (int) stroke.bounds.bottom);
                        tempCanvas.drawBitmap(stroke.getBitmap(), src, dst, null);
                    }
                }
            }
        }
        for (int i = 0; i < mBoardTouchController.getStrokeCount(); ++i) {
            if (!mBoardTouchController.getStrokeAt(i).isBrush()) {
                drawElement(scaledCanvas, mBoardTouchController.getStrokeAt(i));
            }
        }
        tempCanvas.drawBitmap(canvasBitmap, 0, 0, null);
        return BitmapUtil.saveBitmap(path, tempBitmap);
    }

    /**
     * Makes the same layer split as enterImageEditing, around the given element instead of the
     * current transform element.
     */
    private void drawEditingLayers(ArrayList<Annotation> list, Annotation element) {
        this.bitmapCache.eraseDrawBitmap();
        this.bitmapCache.eraseScaledBitmap();
        Canvas scaledCanvas = new Canvas(this.bitmapCache.scaledBitmap);
        this.cacheCanvas = new Canvas(this.bitmapCache.drawBitmap);
        scaledCanvas.translate(mBoardTouchController.canvasOffset.x, mBoardTouchController.canvasOffset.y);
        cacheCanvas.drawColor(Color.TRANSPARENT);
        scaledCanvas.drawColor(Color.TRANSPARENT);
        // 从指定元素之后开始；未找到时从列表末尾开始
        int startIndex;
        for (startIndex = 0; startIndex < list.size(); startIndex++) {
            if (element == list.get(startIndex)) {
                startIndex++;
                break;
            }
        }
        if (mBoardTouchController.hasSelectableStroke()) {
            cacheCanvas.translate(mBoardTouchController.canvasOffset.x, mBoardTouchController.canvasOffset.y);
            drawElement(cacheCanvas, mBoardTouchController.getTempElement());
            for (int i = startIndex; i < list.size(); i++) {
                Annotation e = list.get(i);
                if (!e.isBrush()) break;
                drawElement(cacheCanvas, e);
            }
            cacheCanvas.translate(-mBoardTouchController.canvasOffset.x, -mBoardTouchController.canvasOffset.y);
        }
        for (int i = startIndex; i < list.size(); i++) {
            Annotation e = list.get(i);
            if (!e.isBrush()) {
                drawElement(scaledCanvas, e);
            }
        }
        cacheCanvas.drawBitmap(this.bitmapCache.scaledBitmap, offset.x, offset.y, null);
        scaledCanvas = new Canvas(this.bitmapCache.scaledBitmap);
        this.bitmapCache.eraseScaledBitmap();

        if (mBoardTouchController.hasTempElement() || mBoardTouchController.hasSelectableStroke()) {
            scaledCanvas.translate(mBoardTouchController.canvasOffset.x, mBoardTouchController.canvasOffset.y);
            drawElement(scaledCanvas, mBoardTouchController.getTempElement());
            for (int i = 0; i < list.size(); i++) {
                Annotation e = list.get(i);
                if (element == e) {
                    break;
                }
                drawElement(scaledCanvas, e);
            }
            scaledCanvas.translate(-mBoardTouchController.canvasOffset.x, -mBoardTouchController.canvasOffset.y);
        }
    }

    /**
     * Rebuilds the draw bitmap from the background, the temp element and the leading brush run,
     * then merges all non-brush elements on top, leaving out the selected one in both steps so it
     * can be drawn separately each frame. Leaves cacheCanvas pointing at the draw bitmap with no
     * translation.
     */
    private void drawBelowSelected(ArrayList<Annotation> list, Annotation selected) {
        this.bitmapCache.eraseDrawBitmap();
        this.bitmapCache.eraseScaledBitmap();
        Canvas scaledCanvas = new Canvas(this.bitmapCache.scaledBitmap);
        cacheCanvas = new Canvas(this.bitmapCache.drawBitmap);
        scaledCanvas.translate(mBoardTouchController.canvasOffset.x, mBoardTouchController.canvasOffset.y);
        fillBackground(cacheCanvas);
        scaledCanvas.drawColor(Color.TRANSPARENT);

        // Brush layers are drawn only when a temp element or selectable stroke exists.
        if (mBoardTouchController.hasTempElement() || mBoardTouchController.hasSelectableStroke()) {
            cacheCanvas.translate(mBoardTouchController.canvasOffset.x, mBoardTouchController.canvasOffset.y);
            drawElement(cacheCanvas, mBoardTouchController.getTempElement());
            drawElementList(cacheCanvas, list, selected);
            cacheCanvas.translate(-mBoardTouchController.canvasOffset.x, -mBoardTouchController.canvasOffset.y);
        }

        drawUnselectedElements(scaledCanvas, list, selected);
        cacheCanvas.drawBitmap(this.bitmapCache.scaledBitmap, offset.x, offset.y, null);
    }

    /**
     * Performs the same rebuild as drawCacheToBitmap on an already locked surface, without the
     * transform-mode split.
     */
    private void drawCacheElements(ArrayList<Annotation> list) {
        TouchMode touchMode = TouchMode.MODE_DRAGGING_ELEMENT;
        this.bitmapCache.eraseDrawBitmap();
        this.bitmapCache.eraseScaledBitmap();
        BitmapCacheManager bitmapCache = this.bitmapCache;
        if (bitmapCache.maskBitmap != null) {
            if (!bitmapCache.maskBitmap.isRecycled()) {
                bitmapCache.maskBitmap.eraseColor(Color.TRANSPARENT);
            }
        }
        this.bitmapCache.erasePathBitmap();
        Canvas pathCanvas = new Canvas(this.bitmapCache.pathBitmap);
        Canvas scaledCanvas = new Canvas(this.bitmapCache.scaledBitmap);
        Canvas maskCanvas = new Canvas(this.bitmapCache.maskBitmap);
        cacheCanvas = new Canvas(this.bitmapCache.drawBitmap);
        scaledCanvas.translate(mBoardTouchController.canvasOffset.x, mBoardTouchController.canvasOffset.y);
        fillBackground(cacheCanvas);
        fillBackground(maskCanvas);
        scaledCanvas.drawColor(Color.TRANSPARENT);
        if (mBoardTouchController.hasTempElement() || mBoardTouchController.hasSelectableStroke()) {
            maskCanvas.translate(mBoardTouchController.canvasOffset.x, mBoardTouchController.canvasOffset.y);
            drawElement(maskCanvas, mBoardTouchController.getTempElement());
            drawElementList(maskCanvas, list, null);
            maskCanvas.translate(-mBoardTouchController.canvasOffset.x, -mBoardTouchController.canvasOffset.y);
            cacheCanvas.translate(mBoardTouchController.canvasOffset.x, mBoardTouchController.canvasOffset.y);
            drawElement(cacheCanvas, mBoardTouchController.getTempElement());
            drawElementList(cacheCanvas, list, null);
            cacheCanvas.translate(-mBoardTouchController.canvasOffset.x, -mBoardTouchController.canvasOffset.y);
        }
        drawUnselectedElements(scaledCanvas, list, null);
        cacheCanvas.drawBitmap(this.bitmapCache.scaledBitmap, offset.x, offset.y, null);
        pathCanvas.drawBitmap(this.bitmapCache.drawBitmap, offset.x, offset.y, null);
        surfaceCanvas.drawBitmap(this.bitmapCache.drawBitmap, offset.x, offset.y, null);
    }

    /**
     * Prepares the pathBitmap for panning: the background, then the temp element and leading
     * brushes, then the non-brush elements, all shifted by canvasOffset minus pointerPosition.
     * drawDragOffset adds pointerPosition back, so the net shift is canvasOffset plus
     * pendingOffset.
     */
    private void drawDraggingPreview(ArrayList<Annotation> list) {
        TouchMode touchMode = TouchMode.MODE_DRAGGING_ELEMENT;
        this.bitmapCache.erasePathBitmap();
        this.bitmapCache.eraseScaledBitmap();
        Canvas pathCanvas = new Canvas(this.bitmapCache.pathBitmap);
        Canvas scaledCanvas = new Canvas(this.bitmapCache.scaledBitmap);
        fillBackground(pathCanvas);
        scaledCanvas.drawColor(Color.TRANSPARENT);
        scaledCanvas.translate(mBoardTouchController.canvasOffset.x - mBoardTouchController.pointerPosition.x, mBoardTouchController.canvasOffset.y - mBoardTouchController.pointerPosition.y);
        if (mBoardTouchController.hasTempElement() || mBoardTouchController.hasSelectableStroke()) {
            pathCanvas.translate(mBoardTouchController.canvasOffset.x - mBoardTouchController.pointerPosition.x, mBoardTouchController.canvasOffset.y - mBoardTouchController.pointerPosition.y);
            drawElement(pathCanvas, mBoardTouchController.getTempElement());
            drawElementList(pathCanvas, list, null);
            pathCanvas.translate(-(mBoardTouchController.canvasOffset.x - mBoardTouchController.pointerPosition.x), -(mBoardTouchController.canvasOffset.y - mBoardTouchController.pointerPosition.y));
        }
        drawUnselectedElements(scaledCanvas, list, null);
        pathCanvas.drawBitmap(this.bitmapCache.scaledBitmap, offset.x, offset.y, null);
    }

    /**
     * Draws the panning snapshot at pendingOffset plus pointerPosition on the locked surface, the
     * same way the move-canvas case of drawSingleElement does.
     */
    private void drawDragOffset() {
        fillBackground(surfaceCanvas);
        float mp = mBoardTouchController.pendingOffset.x;
        float mpy = mBoardTouchController.pendingOffset.y;
        float mpx2 = mp + mBoardTouchController.pointerPosition.x;
        float mpy2 = mpy + mBoardTouchController.pointerPosition.y;
        surfaceCanvas.translate(mpx2, mpy2);
        surfaceCanvas.drawBitmap(this.bitmapCache.pathBitmap, 0, 0, null);
    }

    /**
     * Handles selections that are not shapes. On the touch-down that starts the drag, the caches
     * are rebuilt without the element and the other elements are outlined. Each frame then draws
     * the cached draw bitmap, moves the element and draws it with its outline straight onto the
     * surface, leaving the surface canvas translated by canvasOffset.
     */
    private void drawSelectedAndOthers(Annotation element, ArrayList<Annotation> list) {
        if (mBoardTouchController.lastAction == MotionEvent.ACTION_DOWN) {
            drawBelowSelected(list, element);
            for (int i = 0; i < list.size(); i++) {
                if (element != list.get(i)) {
                    drawElementHandles(cacheCanvas, list.get(i), true, false);
                }
            }
            // When a stroke is active, the handler brings the selection to the front; the caches
            // built just before were drawn from the list in its earlier order.
            if (mBoardTouchController.strokeActive) mBoardTouchController.bringSelectedToFront();
        }
        fillBackground(surfaceCanvas);
        surfaceCanvas.drawBitmap(this.bitmapCache.drawBitmap, offset.x, offset.y, null);
        surfaceCanvas.translate(mBoardTouchController.canvasOffset.x, mBoardTouchController.canvasOffset.y);
        mBoardTouchController.dragSelectedElement();
        drawElement(surfaceCanvas, element);
        drawElementHandles(surfaceCanvas, element, true, false);
    }

    /**
     * Works like the shape branch of the drag case in drawAllElements, with the element passed in
     * as a parameter.
     */
    private void drawSelectedOnCache(Annotation element, ArrayList<Annotation> list) {
        if (mBoardTouchController.lastAction == MotionEvent.ACTION_DOWN) {
            drawBelowSelected(list, element);
            for (int i = 0; i < list.size(); i++) {
                if (element != list.get(i)) {
                    drawElementHandles(cacheCanvas, list.get(i), true, false);
                }
            }
            if (mBoardTouchController.strokeActive) mBoardTouchController.bringSelectedToFront();
        }
        cacheCanvas = new Canvas(this.bitmapCache.scaledBitmap);
        fillBackground(cacheCanvas);
        cacheCanvas.drawBitmap(this.bitmapCache.drawBitmap, offset.x, offset.y, null);
        cacheCanvas.translate(mBoardTouchController.canvasOffset.x, mBoardTouchController.canvasOffset.y);
        mBoardTouchController.dragSelectedElement();
        drawElement(cacheCanvas, element);
        drawElementHandles(cacheCanvas, element, true, false);
        fillBackground(surfaceCanvas);
        surfaceCanvas.drawBitmap(this.bitmapCache.scaledBitmap, offset.x, offset.y, null);
    }

    /**
     * Central drawing call used by every layer; a null element or canvas is logged and ignored.
     * Shapes are drawn only once their drawn flag is set. Pen and eraser strokes draw their whole
     * bitmap stretched into displayRect, and only when state is 100 and the bitmap is not missing.
     * Other types are skipped.
     */
    public final void drawElement(Canvas canvas, Annotation element) {
        StrokeBitmapItem stroke;
        PathShape path;
        if (element == null) {
            SCCAntLocalLog.info("[" + "SccPaintView" + "]:drawBaseElementOnCanvas(...):元素为空");
            return;
        }
        if (canvas == null) {
            SCCAntLocalLog.info("[" + "SccPaintView" + "]:drawBaseElementOnCanvas(...):画布为空");
            return;
        }
        switch (element.type) {
            case ToolType.SHAPE:
                path = element.shape;
                if (path.drawn) {
                    canvas.drawPath(path.path, mPaintController.paintFor(path));
                }
                break;
            case ToolType.PEN:
            case ToolType.ERASER:
                stroke = element.stroke;
                // A forced repaint makes each stroke refresh its bitmap before drawing, so every
                // layer rebuilt during that repaint repeats the refresh.
                if (drawer.drawMode == RepaintMode.MODE_FORCE) {
                    stroke.refreshBitmap();
                }
                if (stroke.state == 100) {
                    if (!stroke.bitmapMissing) {
                        Rect src = new Rect(0, 0, stroke.getWidth(), stroke.getHeight());
                        Rect dst = new Rect((int) stroke.displayRect.left, (int) stroke.displayRect.top, (int) stroke.displayRect.right, (int) stroke.displayRect.bottom);
                        canvas.drawBitmap(stroke.getBitmap(), src, dst, null);
                    }
                }
                // The element under transformation always carries its control points, whichever
                // layer it is drawn into.
                if (element == mBoardTouchController.transformElement) {
                    drawElementHandles(canvas, element, false, true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * drawRect draws the bounds outline, and drawControlPoint draws the outline plus grab points.
     * Shapes get gray circles of radius 10 at their four corners, and only when hit testing is
     * off. Pen and eraser strokes get square handles at their corners and edge midpoints.
     */
    final void drawElementHandles(Canvas canvas, Annotation element, boolean drawRect, boolean drawControlPoint) {
        PathShape path;StrokeBitmapItem stroke;
        if (element == null || canvas == null) {
            SCCAntLocalLog.info("[" + "SccPaintView" + "]:drawBaseElementRectLineOnCanvas(...):元素为空或者画布为空");
            return;
        }
        Paint linePaint = mPaintController.linePaint;
        Paint grayPaint = mPaintController.grayPaint;
        Paint whitePaint = mPaintController.whitePaint;
        switch (element.type) {
            case ToolType.SHAPE:
                path = element.shape;
                if (path.drawn) {
                    // The outline is left out while the touch handler is in select-only mode.
                    if (drawRect && !mBoardTouchController.selectOnly) {
                        canvas.drawPath(path.getBoundsPath(), linePaint);
                    }
                    if (drawControlPoint && !mBoardTouchController.hitTestEnabled) {
                        canvas.drawPath(path.getBoundsPath(), linePaint);
                        canvas.drawCircle(path.getTopLeftCorner().x, path.getTopLeftCorner().y, 10, grayPaint);
                        canvas.drawCircle(path.getTopRightCorner().x, path.getTopRightCorner().y, 10, grayPaint);
                        canvas.drawCircle(path.getBottomRightCorner().x, path.getBottomRightCorner().y, 10, grayPaint);
                        canvas.drawCircle(path.getBottomLeftCorner().x, path.getBottomLeftCorner().y, 10, grayPaint);
                    }
                }
                break;
            case ToolType.PEN:
            case ToolType.ERASER:
                stroke = element.stroke;
                if (drawRect) {
                    canvas.drawPath(stroke.getPath(), linePaint);
                }
                if (drawControlPoint) {
                    canvas.drawPath(stroke.getPath(), linePaint);
                    // Each handle is a 20x20 gray square with an 18x18 white square drawn over it,
                    // leaving a one-pixel gray border. A top-left corner at (100, 50) gives gray
                    // 90..110 by 40..60 and white 91..109 by 41..59; midpoints use the average of
                    // the two corners, so x 100 and 300 centre a square on 200.
                    canvas.drawRect(stroke.getTopLeft().x - 10, stroke.getTopLeft().y - 10,
                            stroke.getTopLeft().x + 10, stroke.getTopLeft().y + 10, grayPaint);
                    canvas.drawRect(stroke.getTopRight().x - 10, stroke.getTopRight().y - 10,
                            stroke.getTopRight().x + 10, stroke.getTopRight().y + 10, grayPaint);
                    canvas.drawRect(stroke.getBottomRight().x - 10, stroke.getBottomRight().y - 10,
                            stroke.getBottomRight().x + 10, stroke.getBottomRight().y + 10, grayPaint);
                    canvas.drawRect(stroke.getBottomLeft().x - 10, stroke.getBottomLeft().y - 10,
                            stroke.getBottomLeft().x + 10, stroke.getBottomLeft().y + 10, grayPaint);

                    canvas.drawRect(stroke.getTopLeft().x - 10 + 1, stroke.getTopLeft().y - 10 + 1,
                            stroke.getTopLeft().x + 10 - 1, stroke.getTopLeft().y + 10 - 1, whitePaint);
                    canvas.drawRect(stroke.getTopRight().x - 10 + 1, stroke.getTopRight().y - 10 + 1,
                            stroke.getTopRight().x + 10 - 1, stroke.getTopRight().y + 10 - 1, whitePaint);
                    canvas.drawRect(stroke.getBottomRight().x - 10 + 1, stroke.getBottomRight().y - 10 + 1,
                            stroke.getBottomRight().x + 10 - 1, stroke.getBottomRight().y + 10 - 1, whitePaint);
                    canvas.drawRect(stroke.getBottomLeft().x - 10 + 1, stroke.getBottomLeft().y - 10 + 1,
                            stroke.getBottomLeft().x + 10 - 1, stroke.getBottomLeft().y + 10 - 1, whitePaint);

                    //Top middle.
                    canvas.drawRect((stroke.getTopLeft().x + stroke.getTopRight().x) / 2 - 10, stroke.getTopLeft().y - 10,
                            (stroke.getTopLeft().x + stroke.getTopRight().x) / 2 + 10, stroke.getTopLeft().y + 10, grayPaint);
                    //Right middle.
                    canvas.drawRect(stroke.getTopRight().x - 10, (stroke.getTopRight().y + stroke.getBottomRight().y) / 2 - 10,
                            stroke.getTopRight().x + 10, (stroke.getTopRight().y + stroke.getBottomRight().y) / 2 + 10, grayPaint);
                    //Bottom middle.
                    canvas.drawRect((stroke.getBottomLeft().x + stroke.getBottomRight().x) / 2 - 10, stroke.getBottomRight().y - 10,
                            (stroke.getBottomLeft().x + stroke.getBottomRight().x) / 2 + 10, stroke.getBottomRight().y + 10, grayPaint);
                    //Left middle.
                    canvas.drawRect(stroke.getBottomLeft().x - 10, (stroke.getTopLeft().y + stroke.getBottomLeft().y) / 2 - 10,
                            stroke.getBottomLeft().x + 10, (stroke.getTopLeft().y + stroke.getBottomLeft().y) / 2 + 10, grayPaint);


                    //Top middle.
                    canvas.drawRect((stroke.getTopLeft().x + stroke.getTopRight().x) / 2 - 10 + 1, stroke.getTopLeft().y - 10 + 1,
                            (stroke.getTopLeft().x + stroke.getTopRight().x) / 2 + 10 - 1, stroke.getTopLeft().y + 10 - 1, whitePaint);
                    //Right middle.
                    canvas.drawRect(stroke.getTopRight().x - 10 + 1, (stroke.getTopRight().y + stroke.getBottomRight().y) / 2 - 10 + 1,
                            stroke.getTopRight().x + 10 - 1, (stroke.getTopRight().y + stroke.getBottomRight().y) / 2 + 10 - 1, whitePaint);
                    //Bottom middle.
                    canvas.drawRect((stroke.getBottomLeft().x + stroke.getBottomRight().x) / 2 - 10 + 1, stroke.getBottomRight().y - 10 + 1,
                            (stroke.getBottomLeft().x + stroke.getBottomRight().x) / 2 + 10 - 1, stroke.getBottomRight().y + 10 - 1, whitePaint);
                    //Left middle.
                    canvas.drawRect(stroke.getBottomLeft().x - 10 + 1, (stroke.getTopLeft().y + stroke.getBottomLeft().y) / 2 - 10 + 1,
                            stroke.getBottomLeft().x + 10 - 1, (stroke.getTopLeft().y + stroke.getBottomLeft().y) / 2 + 10 - 1, whitePaint);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Detaches the view from its parent; fields, caches and the drawing thread's listener are left
     * unchanged.
     */
    public final void clear() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * Shows the delete menu at the reported position, clamped to the surface by showDeleteMenu.
     */
    @Override
    public final void onCanvasScaled(Vector2 position) {
        showDeleteMenu(position);
    }

    private static void reserved() {
    }

    @Override
    public final void onFastFlingForward() {
    }
}
