/*
 * Keeps one shared drawing setup, made of a PaintView, a BitmapCacheManager and a
 * StrokeTouchHandler, in static fields behind a singleton. On top of it run image insertion,
 * background fitting, zoom and render-size updates. getInstance creates the singleton or re-runs
 * initData, which rebuilds whichever parts were cleared and wires them together. clearRenderData
 * drops the view and touch handler; clear also drops the cache, shuts down PaintThread and forgets
 * the instance. Images are staged on the cache, checked with canInsertImage, then turned into
 * Annotation elements.
 */
package tb.selmelix.annotation.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.view.ViewGroup;

import java.util.ArrayList;

import tb.selmelix.annotation.component.canvas.BitmapCacheManager;
import tb.selmelix.annotation.component.canvas.ElementManager;
import tb.selmelix.annotation.component.canvas.OnStrokeEventListener;
import tb.selmelix.annotation.component.canvas.PaintHolder;
import tb.selmelix.annotation.component.canvas.StrokeTouchHandler;
import tb.selmelix.annotation.component.render.PaintThread;
import tb.selmelix.annotation.component.render.RepaintMode;
import tb.selmelix.annotation.component.paint.PaintView;
import tb.selmelix.annotation.component.shape.Annotation;
import tb.selmelix.annotation.component.shape.StrokeBitmapItem;
import tb.selmelix.annotation.component.shape.ToolType;
import tb.selmelix.annotation.component.shape.Vector2;
import app.selmelix.annotation.component.util.BitmapUtil;
import app.selmelix.annotation.component.util.SCCAntLocalLog;
import tb.selmelix.annotation.model.SccPointTrack;
import tb.selmelix.annotation.model.SccStroke;

public class SccPaintToolManager {
    /**
     * Inclusive bounds for setZoom. A scale outside them returns 5.
     */
    private static float MIN_ANNOTATION_ZOOM = 0.25F;
    private static float MAX_ANNOTATION_ZOOM = 4.0F;

    private static SccPaintToolManager instance;

    private static StrokeTouchHandler mBoardTouchController;

    private static BitmapCacheManager mBoardBitmapController;


    private static PaintView mSccSurfacePaintView;

    /**
     * Read only when initData creates the PaintView, so it must be set before that to take effect.
     */
    private static boolean mTranslucentBackgroundEnable;

    /**
     * Set from the context's external files directory on each initData, and null before the first
     * getInstance.
     */
    private static String rootCacheDir;

    /**
     * 注解文件缓存目录
     */
    public static String getRootCacheDir() {
        return rootCacheDir;
    }

    private SccPaintToolManager(Context context) {
        initData(context);
    }

    public static void setTranslucentBackgroundEnable(boolean enable) {
        mTranslucentBackgroundEnable = enable;
    }

    /**
     * Creates only the parts that are null. Both clear methods null the view and touch handler
     * together, so wiring happens when the handler is rebuilt: the view gets the cache and
     * handler, and the handler reports to the view.
     */
    private void initData(Context context) {
        rootCacheDir = context.getExternalFilesDir("").getAbsolutePath();

        if (mSccSurfacePaintView == null) {
            mSccSurfacePaintView = new PaintView(context, mTranslucentBackgroundEnable);
        }
        if (mBoardBitmapController == null) {
            mBoardBitmapController = new BitmapCacheManager();
        }
        if (mBoardTouchController == null) {
            mBoardTouchController = new StrokeTouchHandler(context);
            mSccSurfacePaintView.bitmapCache = mBoardBitmapController;
            mSccSurfacePaintView.mBoardTouchController = mBoardTouchController;
            mBoardTouchController.listener = mSccSurfacePaintView;
        }
    }

    /**
     * Each later call re-runs initData with the given context, rebuilding parts dropped by
     * clearRenderData and refreshing rootCacheDir.
     */
    public static SccPaintToolManager getInstance(Context context) {
        if (instance == null) {
            if (instance == null) {
                instance = new SccPaintToolManager(context);
            }
        } else {
            instance.initData(context);
        }

        return instance;
    }


    /**
     * Sets nightMode and attaches the current view without rebuilding anything.
     */
    public void updateSccPaintParentView(ViewGroup vg, boolean nightMode, Annotation nameImage) {
        mSccSurfacePaintView.nightMode = nightMode;
        mSccSurfacePaintView.attachToParent(vg);
    }


    /**
     * Returns at once when nightMode already matches the view. Otherwise clearRenderData nulls the
     * view and handler so initData makes new ones, which get the listener, data and config before
     * the view is attached to vg.
     */
    public void setActive(ViewGroup vg, OnStrokeEventListener touchController,
                          ElementManager mListData, PaintHolder currConfig, boolean nightMode) {
        if (nightMode == mSccSurfacePaintView.nightMode) {
            return;
        }
        clearRenderData();

        initData(vg.getContext());

        mBoardTouchController.touchModeListener = touchController;
        mBoardTouchController.resetOffsets();
        mBoardTouchController.setCanvasData(mListData);
        mBoardTouchController.resetView();


        // 1.设置View配置
        mSccSurfacePaintView.setPaintController(currConfig);
        mSccSurfacePaintView.nightMode = nightMode;

        // 2.记录编辑中图片的尺寸
        PaintView paintView = mSccSurfacePaintView;
        // In night mode, an edited bitmap-item element's image size becomes the view's saved size
        // before attachToParent runs.
        Annotation el = mListData.editingElement;
        if (el != null && el.isStroke() && paintView.nightMode) {
            paintView.saveWidth = el.stroke.imageWidth;
            paintView.saveHeight = el.stroke.imageHeight;
        }

        mSccSurfacePaintView.attachToParent(vg);
    }


    public final static void clearRenderData() {
        if (instance != null) {
            instance.clearCanvasData();
        }
    }

    /**
     * Full teardown, after which getInstance builds everything anew.
     */
    public static final void clear() {
        if (instance != null) {
            instance.exitPaint();
            instance = null;
        }
    }

    /**
     * The bitmap cache is kept, so a staged image and its size remain readable.
     */
    private void clearCanvasData() {
        if (mSccSurfacePaintView != null) {
            mSccSurfacePaintView.clear();
            mSccSurfacePaintView = null;
        }
        if (mBoardTouchController != null) {
            mBoardTouchController.clear();
            mBoardTouchController = null;
        }
    }

    private void exitPaint() {
        if (mSccSurfacePaintView != null) {
            mSccSurfacePaintView.clear();
            mSccSurfacePaintView = null;
        }
        if (mBoardBitmapController != null) {
            mBoardBitmapController = null;
        }
        if (mBoardTouchController != null) {
            mBoardTouchController.clear();
            mBoardTouchController = null;
        }

        PaintThread.shutdown();
    }


    public BitmapCacheManager getBoardBitmapController() {
        return mBoardBitmapController;
    }

    /**
     * Null between clearRenderData and the next getInstance.
     */
    public StrokeTouchHandler getBoardTouchController() {
        return mBoardTouchController;
    }

    public PaintView getSccSurfacePaintView() {
        return mSccSurfacePaintView;
    }

    /**
     * 用户主动插入图片
     *
     * @param imagePath 图片路径
     * @param sccStroke 该图片对应的 stroke
     */
    public ArrayList<SccPointTrack> insertLocalImage(String imagePath, SccStroke sccStroke) {

        // The position is computed from the staged size before the insert check, so points are
        // returned even when the image is refused.
        mBoardBitmapController.setImage(imagePath, sccStroke);
        ArrayList<SccPointTrack> points = getDefaultInsertPosition(mBoardBitmapController.imageWidth, mBoardBitmapController.imageHeight);
        if (mBoardBitmapController.canInsertImage(false)) {
            // The element is built from the staged fields before clearImage empties them. It is
            // added as pending with flag true, and the redo history is cleared.
            Annotation element = mBoardTouchController.addStroke(true, mBoardBitmapController.imageWidth, mBoardBitmapController.imageHeight, mBoardBitmapController.imagePath, mBoardBitmapController.imageStroke);
            mBoardBitmapController.clearImage();

            mBoardTouchController.canvasData.pendingElement = element;
            mBoardTouchController.canvasData.addElement(true, element);
            mBoardTouchController.canvasData.clearRedo();
        }
        return points;
    }

    /**
     * 用户插入背景图
     *
     * @param imagePath 图片路径
     * @param parent    父视图
     */
    public void insertBackground(String imagePath, ViewGroup parent) {
        // The path is wrapped in a new stroke whose text holds it, the same way image strokes
        // carry their path.
        SccStroke stroke = new SccStroke();
        stroke.text = imagePath;
        mBoardBitmapController.setImage(imagePath, stroke);
        if (mBoardBitmapController.canInsertImage(false)) {
            // 1.进入添加背景逻辑
            StrokeTouchHandler touchController = SccPaintToolManager.mBoardTouchController;
            int imageWidth = mBoardBitmapController.imageWidth;
            int imageHeight = mBoardBitmapController.imageHeight;
            String path = mBoardBitmapController.imagePath;
            SccStroke imageStroke = mBoardBitmapController.imageStroke;
            touchController.resetMode(true, false);
            StrokeBitmapItem item = new StrokeBitmapItem(touchController.scale,
                    imageWidth,
                    imageHeight,
                    path,
                    imageStroke);
            // The background element is hidden, selected and set as editingElement rather than
            // added to the element list, then a forced repaint is requested.
            Annotation element = new Annotation(System.currentTimeMillis(), item, ToolType.PEN);
            element.stroke.updateVisibleRect(touchController.viewport.boardRect);
            ElementManager listData = touchController.canvasData;
            element.hidden = true;
            element.selected = true;
            listData.editingElement = element;
            touchController.listener.onTouchModeUpdated(touchController.touchMode, RepaintMode.MODE_FORCE, true, true, true);


            // 2.进入背景适配逻辑
            PaintView paintView = SccPaintToolManager.mSccSurfacePaintView;
            int srcWidth = mBoardBitmapController.imageWidth;
            int srcHeight = mBoardBitmapController.imageHeight;
            // The staged image is not cleared here, so getBackgroundWidth and getBackgroundHeight
            // report it until clearBackgroundCache. The view is reattached only for a positive
            // size that differs from the saved one, such as 1600 x 900 after 1920 x 1080.
            if (mBoardBitmapController.imageWidth > 0 && mBoardBitmapController.imageHeight > 0) {
                if (paintView.saveWidth != srcWidth || paintView.saveHeight != srcHeight) {
                    paintView.saveWidth = srcWidth;
                    paintView.saveHeight = srcHeight;
                    paintView.attachToParent(parent);
                }
            }
        }
    }

    /**
     * These static helpers read the shared cache and need getInstance to have run, since clear
     * leaves the cache null.
     */
    public static void clearBackgroundCache() {
        mBoardBitmapController.clearImage();
    }

    public static int getBackgroundWidth() {
        return mBoardBitmapController.imageWidth;
    }

    public static int getBackgroundHeight() {
        return mBoardBitmapController.imageHeight;
    }

    /**
     * 更新绘画范围
     */
    public static void updateCacheSize(int cw, int ch) {
        // The global limits change even with no view, so pages built later copy them. A view also
        // gets the new save size, recomputes its base scale from its current surface and checks
        // its surface size.
        BitmapUtil.maxWidth = cw;
        BitmapUtil.maxHeight = ch;
        // 若没有该实例，则不更新视图
        if (mSccSurfacePaintView != null) {
            PaintView mPaintView = mSccSurfacePaintView;
            BitmapUtil.maxWidth = cw;
            BitmapUtil.maxHeight = ch;
            mPaintView.setSaveSize(cw, ch);
            mPaintView.computeBaseScale(mPaintView.surfaceWidth, mPaintView.surfaceHeight);
            mPaintView.checkSurfaceSize();
        }
    }

    /**
     * Returns 5 for a scale outside [0.25, 4], 6 when no view exists, and 0 otherwise, including
     * when the canvas cannot be locked.
     */
    public int setZoom(float scale) {
        if ((scale < this.MIN_ANNOTATION_ZOOM)) {
            return 5;
        } else if (((scale) > this.MAX_ANNOTATION_ZOOM)) {
            return 5;
        } else if (mSccSurfacePaintView == null) {
            return 6;
        } else {
            PaintView paintView = mSccSurfacePaintView;
            float zoom = scale;
            Bitmap bitmap = null;
            // The first accepted zoom becomes zoomBase and later zooms are relative to it: after
            // setZoom(2), setZoom(3) draws the cached bitmap at 1.5 around the view center.
            if (paintView.zoomBase <= 0.0F) {
                paintView.zoomBase = zoom;
            }
            paintView.zoomScale = zoom;

            paintView.surfaceCanvas = paintView.lockCanvas();
            if (paintView.surfaceCanvas != null) {
                bitmap = paintView.bitmapCache.drawBitmap;
                float scale2 = paintView.zoomScale / paintView.zoomBase;
                // A transparent surface is cleared first so earlier frames do not show around the
                // scaled bitmap.
                if (paintView.transparent) {
                    paintView.surfaceCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
                }
                paintView.surfaceCanvas.scale(scale2, scale2, ((float)paintView.getWidth()) / 2.0F, ((float)paintView.getHeight()) / 2.0F);
                paintView.surfaceCanvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
                paintView.surfaceHolder.unlockCanvasAndPost(paintView.surfaceCanvas);
            } else {
                SCCAntLocalLog.info("[SccPaintView]:doCanvasDrawingSingleElement -- > mSurfaceCanvas 未创建，为空，终止此次绘制...");
            }
            return 0;
        }

    }


    /**
     * 插入远端图片
     *
     * @param stroke  图片对应的 stroke
     */
    public Annotation insertRemoteImage(SccStroke stroke,  boolean localDraw) {

        String imagePath = stroke.text;
        BitmapCacheManager bitmapController = mBoardBitmapController;
        Annotation element = null;

        // The image size is read from the file and staged as pending fields on the cache, with the
        // path and stroke.
        BitmapFactory.Options options = BitmapUtil.getDecodeOptions(imagePath);
        mBoardBitmapController.pendingWidth = options.outWidth;
        mBoardBitmapController.pendingHeight = options.outHeight;
        mBoardBitmapController.pendingImagePath = imagePath;
        mBoardBitmapController.pendingStroke = stroke;
        // When the cache refuses the image, null is returned and the pending fields stay set.
        if (mBoardBitmapController.canInsertImage(true)) {
            if (localDraw) {
                element = mBoardTouchController.addStroke(false, bitmapController.pendingWidth, bitmapController.pendingHeight, bitmapController.pendingImagePath, bitmapController.pendingStroke);
            } else {
                StrokeTouchHandler touchController = mBoardTouchController;
                int strokeWidth = bitmapController.pendingWidth;
                int strokeHeight = bitmapController.pendingHeight;
                String path = bitmapController.pendingImagePath;
                SccStroke imageStroke = bitmapController.pendingStroke;


                // The caller's stroke points are rescaled in place and truncated: with scale 0.5,
                // x 301 becomes 150.
                if (imageStroke.points != null) {
                    for (int j = 0; j  < imageStroke.points.size() ; j++) {
                        imageStroke.points.get(j).x = (int) (imageStroke.points.get(j).x * touchController.scale);
                        imageStroke.points.get(j).y = (int) (imageStroke.points.get(j).y * touchController.scale);
                    }
                }
                Vector2 origin = touchController.computeCenterOffset();
                StrokeBitmapItem item = new StrokeBitmapItem(touchController.scale, origin, strokeWidth, strokeHeight, path, imageStroke);
                // Remote images are tagged ERASER, the type AnnotationPage matches for image
                // removal and moves, and use the stroke's timestamp.
                element = new Annotation(imageStroke.timestamp, item, ToolType.ERASER);
                element.stroke.updateVisibleRect(touchController.viewport.boardRect);

            }
            // Pending fields go back to null and -1 once an element has been made.
            mBoardBitmapController.pendingStroke = null;
            mBoardBitmapController.pendingImagePath = null;
            mBoardBitmapController.pendingWidth = -1;
            mBoardBitmapController.pendingHeight = -1;

        }
        return element;
    }

    /**
     * Builds a default image placement from the view center offset and returns it unscaled as two
     * points: first the origin, then the right/bottom corner.
     */
    public ArrayList<SccPointTrack> getDefaultInsertPosition(int imageWidth, int imageHeight) {
        Vector2 origin = mBoardTouchController.computeCenterOffset();
        RectF r = new RectF();
        r.left = origin.x;
        r.top = origin.y;
        int maxPictureWidth = 1700;// 最大图片宽度
        // Widths over 1700 are capped, with the height set by integer division to keep the ratio:
        // 3400 x 2000 becomes 1700 x 1000.
        if (imageWidth > maxPictureWidth) {
            int tempHeight = (maxPictureWidth * imageHeight) / imageWidth;
            r.right = origin.x + maxPictureWidth * mBoardTouchController.scale;
            r.bottom = origin.y + tempHeight * mBoardTouchController.scale;
        } else {
            r.right = origin.x + imageWidth * mBoardTouchController.scale;
            r.bottom = origin.y + imageHeight * mBoardTouchController.scale;
        }

        // 模型校正,不能越过白板之外,图片坐标最大只能达到白板宽高减去边距
        int cw = (int) (BitmapUtil.maxWidth * mBoardTouchController.scale);
        int ch = (int) (BitmapUtil.maxHeight * mBoardTouchController.scale);
        // The margin of 44 is scaled like the board size: with maxWidth 1920 at scale 1, the right
        // edge may reach 1876.
        int offset = (int) (44 * mBoardTouchController.scale);
        int maxWidth = cw - offset;
        int maxHeight = ch - offset;
        // A clipped right edge multiplies the bottom coordinate by the fraction of width kept, and
        // a clipped bottom does the same to the right. The right check runs first, so its result
        // feeds the bottom check.
        if (r.right > maxWidth) {

            float realDisRight = r.width();
            r.right = maxWidth;
            float localDisRight = r.width();
            float rightPercent = localDisRight / realDisRight;
            r.bottom *= rightPercent;
        }
        if (r.bottom > maxHeight) {
            float realDisBottom = r.height();
            r.bottom = maxHeight;
            float localDisBottom = r.height();
            float bottomPercent = localDisBottom / realDisBottom;
            r.right *= bottomPercent;
        }
        SccPointTrack leftBottom = new SccPointTrack();
        // Dividing by scale and casting truncates toward zero.
        leftBottom.x = (int) (1.0f * r.left / mBoardTouchController.scale);
        leftBottom.y = (int) (1.0f * r.top / mBoardTouchController.scale);

        SccPointTrack rightBottom = new SccPointTrack();
        rightBottom.x = (int) (1.0f * r.right / mBoardTouchController.scale);
        rightBottom.y = (int) (1.0f * r.bottom / mBoardTouchController.scale);
        ArrayList<SccPointTrack> list = new ArrayList<SccPointTrack>();
        list.add(leftBottom);
        list.add(rightBottom);
        return list;
    }
}
