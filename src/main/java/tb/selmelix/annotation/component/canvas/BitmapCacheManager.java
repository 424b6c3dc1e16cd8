/*
 * Holds four drawing layers for a board: display, path, mask and an intermediate layer, all
 * ARGB_4444. It also keeps size, path and stroke data for a current image and a pending image.
 * createBitmapCache2 validates sizes and rebuilds every layer when the board size changes. It
 * creates the layers only when one is missing, reports offset and sizes to a BoardListener, and
 * tracks progress in cacheState. The erase methods clear a single layer in place, while
 * clearAllBitmapCache recycles and nulls all four and returns the state to idle. canInsertImage
 * compares the shared BitmapCache usage with its limit.
 */
package tb.selmelix.annotation.component.canvas;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import app.selmelix.annotation.component.util.BitmapCache;
import app.selmelix.annotation.component.util.BitmapUtil;
import app.selmelix.annotation.component.util.SCCAntLocalLog;
import tb.selmelix.annotation.model.SccStroke;

public class BitmapCacheManager {
    public static final float SCALE_ONE = 1.0f;
    public static final float DEFAULT_SCALE = 1.0F;
    public static final int INIT_VALUE = 0;
    public static final int NO_VALUE = -1;

    private static final String TAG = BitmapCacheManager.class.getSimpleName();

    /**
     * Opaque black as a packed ARGB int, 0xFF000000.
     */
    public static final int BLACK = -16777216;

    public static final boolean ENABLE_CACHE = true;

    private static final int STATE_IDLE = 1;
    private static final int STATE_CREATING = 2;
    private static final int STATE_READY = 3;
    /**
     * ARGB_4444 stores 2 bytes per pixel, so a 1000x800 layer takes 1,600,000 bytes.
     */
    public static final Bitmap.Config DEFAULT_CONFIG = Bitmap.Config.ARGB_4444;
    /**
     * Last board size seen by createBitmapCache2. The initial 0 always differs from a valid size,
     * so the first successful call passes through clearAllBitmapCache, which tolerates null
     * layers.
     */
    private int boardWidth = INIT_VALUE;
    private int boardHeight = INIT_VALUE;

    public String imagePath;
    public SccStroke imageStroke;

    public Bitmap maskBitmap = null;
    public Bitmap drawBitmap = null;
    public Bitmap scaledBitmap = null;
    public Bitmap pathBitmap = null;
    public int imageWidth = INIT_VALUE;
    public int imageHeight = INIT_VALUE;
    /**
     * Pending sizes start at INIT_VALUE (0) and are set to NO_VALUE (-1) by clearPendingImage, so
     * 0 means never set and -1 means cleared.
     */
    public int pendingWidth = INIT_VALUE;
    public int pendingHeight = INIT_VALUE;
    /**
     * Moves from STATE_IDLE to STATE_CREATING to STATE_READY inside createBitmapCache2. It returns
     * to STATE_IDLE on a creation exception or in clearAllBitmapCache.
     */
    private int cacheState = STATE_IDLE;
    public String pendingImagePath;
    public SccStroke pendingStroke;

    private int getCacheState() {
        return cacheState;
    }

    /**
     * Returns false for any non-positive size or while cacheState is STATE_CREATING. It returns
     * true both after building layers and when all four already exist and nothing is done.
     * mCurScaleRate is only logged.
     */
    public final synchronized boolean createBitmapCache2(int boardWidth, int boardHeight, int surfaceCanvasWidth, int surfaceCanvasHeight, BoardListener boardListener, float mCurScaleRate) {
        if (boardWidth <= 0 || boardHeight <= 0 || surfaceCanvasWidth <= 0 || surfaceCanvasHeight <= 0) {
            SCCAntLocalLog.info("createBitmapCache()-->缓冲区正在创建失败 width and height must be > 0...");
            return false;
        }
        if (cacheState == STATE_CREATING) {
            SCCAntLocalLog.info("createBitmapCache()-->缓冲区正在创建...");
            return false;
        }

        // Only the board size is compared, so a change to the surface size alone keeps the
        // existing layers.
        if (this.boardWidth != boardWidth || this.boardHeight != boardHeight) { // 画板大小改变时,清除缓存
            SCCAntLocalLog.info("SSQQLL --> 刷新缓存. boardWidth = " + boardWidth + "  boardHeight = " + boardHeight + "  mSurfaceCanvasWidth = " + surfaceCanvasWidth + "  mSurfaceCanvasHeight = " + surfaceCanvasHeight + "  mCurScaleRate = " + mCurScaleRate);
            this.boardWidth = boardWidth;
            this.boardHeight = boardHeight;
            clearAllBitmapCache(); // 清除缓存进行重建
        }

        try {
            // If any single layer is null, all four are created again, not only the missing one.
            if (null == drawBitmap || null == pathBitmap || null == maskBitmap || scaledBitmap == null) { // 缓冲区缺失时才创建
                SCCAntLocalLog.info("createBitmapCache-->创建缓冲...");
                cacheState = STATE_CREATING;
                drawBitmap = BitmapUtil.createBlankBitmap(DEFAULT_CONFIG,
                        INIT_VALUE,
                        (int) (this.boardWidth * DEFAULT_SCALE),
                        (int) (this.boardHeight * DEFAULT_SCALE)); // 画布显示图层
                pathBitmap = BitmapUtil.createBlankBitmap(DEFAULT_CONFIG,
                        INIT_VALUE,
                        (int) (this.boardWidth * DEFAULT_SCALE),
                        (int) (this.boardHeight * DEFAULT_SCALE)); // path路径层图层
                // The mask starts from fill value -1, which is opaque white in ARGB. The other
                // layers start from 0, which is fully transparent.
                maskBitmap = BitmapUtil.createBlankBitmap(DEFAULT_CONFIG,
                        NO_VALUE, // 模板图层, 初始颜色填充-1
                        (int) (this.boardWidth * DEFAULT_SCALE),
                        (int) (this.boardHeight * DEFAULT_SCALE));
                // 中间处理Bitmap, 与显示图层同尺寸
                scaledBitmap = BitmapUtil.createBlankBitmap(DEFAULT_CONFIG,
                        INIT_VALUE, drawBitmap.getWidth(),
                        drawBitmap.getHeight());

                // The subtraction and halving are integer arithmetic before conversion to float. A
                // 1001-wide board with a 1000-wide layer gives (1001 - 1000) / 2 = 0, not 0.5.
                float offsetX = (this.boardWidth - pathBitmap.getWidth()) / 2 ; // 计算偏移量，使得bitmap居中显示
                float offsetY = (this.boardHeight - pathBitmap.getHeight()) / 2;
                // The listener hears about offset and size only when layers were actually created
                // in this call.
                if (boardListener != null) {
                    boardListener.onOffsetChanged(offsetX, offsetY);
                    boardListener.onBoardSizeChanged(boardWidth, boardHeight, surfaceCanvasWidth, surfaceCanvasHeight);
                }

                int totalMemSize = drawBitmap.getByteCount() + pathBitmap.getByteCount() + maskBitmap.getByteCount() + scaledBitmap.getByteCount();
                // Converts bytes to megabytes for the log. Four 1000x800 layers give 6,400,000 /
                // 1,048,576 ≈ 6.1 MB.
                float totalUserdMemInfo = totalMemSize / 1024.0F / 1024.0F;
                cacheState = STATE_READY;
                Log.d(TAG, "createBitmapCache()-->缓冲区创建成功...bitmap缓冲区总占用：" + totalUserdMemInfo + "M");
            }
        } catch (Exception e) {
            Log.e(TAG, "createBitmapCache()-->缓冲区创建失败...");
            cacheState = STATE_IDLE;
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 擦除绘图缓冲区
     */
    public final void eraseDrawBitmap() {
        // Clears pixels but keeps the allocation; a null or recycled layer is skipped silently.
        if (null != drawBitmap && !drawBitmap.isRecycled()) {
            drawBitmap.eraseColor(Color.TRANSPARENT);
        }
    }

    /**
     * 擦除中间处理缓冲区
     */
    public final void eraseScaledBitmap() {
        if (null != scaledBitmap && !scaledBitmap.isRecycled()) {
            scaledBitmap.eraseColor(Color.TRANSPARENT);
        }
    }

    /**
     * 擦除路径缓冲区
     */
    public final void erasePathBitmap() {
        if (null != pathBitmap && !pathBitmap.isRecycled()) {
            pathBitmap.eraseColor(Color.TRANSPARENT);
        }
    }

    /**
     * 擦除模版缓冲区
     */
    private void eraseMaskBitmap() {
        // Erases the mask to transparent, not back to its initial -1 fill.
        if (null != maskBitmap && !maskBitmap.isRecycled()) {
            maskBitmap.eraseColor(Color.TRANSPARENT);
        }
    }

    /**
     * 清除全部缓冲区
     */
    public final void clearAllBitmapCache() {
        // After this, the layer fields are null. Any caller still holding an old layer reference
        // has a recycled bitmap, and the next createBitmapCache2 rebuilds the layers.
        SCCAntLocalLog.info("clearAllBitmapCache-->清除缓冲...");
        if (null != this.drawBitmap) {
            this.drawBitmap.recycle();
            this.drawBitmap = null;
        }
        if (null != this.scaledBitmap) {
            this.scaledBitmap.recycle();
            this.scaledBitmap = null;
        }
        if (null != this.pathBitmap) {
            this.pathBitmap.recycle();
            this.pathBitmap = null;
        }
        if (null != this.maskBitmap) {
            this.maskBitmap.recycle();
            this.maskBitmap = null;
        }
        cacheState = STATE_IDLE;
    }

    /**
     * 按缩放比例创建空白Bitmap, 绘图缓冲区不存在时返回null
     */
    public final Bitmap createScaledCopy(int boardWidth, int boardHeight, float mCurScaleRate) {
        // The drawBitmap check only gates the call. The result is a new blank bitmap with no
        // copied pixels, owned by the caller. For example, a 1000x800 board at rate 1.5 gives
        // 1500x1200, and at 0.333 gives 333x266 after truncation.
        if (null == this.drawBitmap) {
            return null;
        }
        return BitmapUtil.createBlankBitmap(DEFAULT_CONFIG,
                INIT_VALUE,
                (int) (boardWidth * mCurScaleRate),
                (int) (boardHeight * mCurScaleRate));
    }

    /**
     * 检查图片内存占用, 判断是否可插入新图片
     */
    public final boolean canInsertImage(boolean isInsertImage) {

        // Inserting checks the pending path, otherwise the current path. A missing path returns
        // false before the cache is consulted.
        if (isInsertImage) {
            if (pendingImagePath == null) {
                return false;
            }
        } else {
            if (imagePath == null) {
                return false;
            }
        }

        float maxImageMemMB = BitmapCache.getInstance().getMaxSizeMB() ; // 图片占用分配上限

        float imageMemMB = BitmapCache.getInstance().getSizeMB(); // 当前已占用
        String baseMsg = " 图片占用分配上限：" + maxImageMemMB + "MB" + " 插入新图前已占用：" + imageMemMB + "MB";
        // Strict comparison: with a 64 MB limit, 63.9 MB in use allows insertion and exactly 64 MB
        // refuses it. The size of the new image is not added in.
        if (imageMemMB < maxImageMemMB) {
            if (isInsertImage) {
                Log.d(TAG, baseMsg + " 插入的新图片路径:" + pendingImagePath);
            } else {
                Log.d(TAG, baseMsg + " 插入的新图片路径:" + imagePath);
            }
            return true;

        } else {
            Log.e(TAG, baseMsg + " 新图片不可插入，当前图片数量或占用空间已达上限,占用上限：" + maxImageMemMB + "MB");
            return false;

        }

    }

    /**
     * 设置待插入的图片数据
     */
    private void setPendingImage(String path, SccStroke stroke) {
        // Records the outWidth and outHeight from the decode options together with path and
        // stroke. The pending fields are set as a group here and cleared as a group by
        // clearPendingImage.
        BitmapFactory.Options decodeOptions = BitmapUtil.getDecodeOptions(path);
        this.pendingWidth = decodeOptions.outWidth;
        this.pendingHeight = decodeOptions.outHeight;
        this.pendingImagePath = path;
        this.pendingStroke = stroke;
    }

    /**
     * 清空待插入的图片数据
     */
    private void clearPendingImage() {
        this.pendingStroke = null;
        this.pendingImagePath = null;
        this.pendingWidth = NO_VALUE;
        this.pendingHeight = NO_VALUE;
    }

    /**
     * 设置本笔记图片的基本数据
     */
    public final void setImage(String path, SccStroke stroke) {
        // Same pattern as setPendingImage, but fills the current-image fields that clearImage
        // resets.
        BitmapFactory.Options decodeOptions = BitmapUtil.getDecodeOptions(path);
        this.imageWidth = decodeOptions.outWidth;
        this.imageHeight = decodeOptions.outHeight;
        this.imagePath = path;
        this.imageStroke = stroke;
    }

    /**
     * 清空本笔记图片的基本数据
     */
    public final void clearImage() {
        this.imageStroke = null;
        this.imagePath = null;
        this.imageWidth = NO_VALUE;
        this.imageHeight = NO_VALUE;
    }

    private Bitmap getMaskBitmap() {
        return maskBitmap;
    }

    private void setMaskBitmap(Bitmap maskBitmap) {
        this.maskBitmap = maskBitmap;
    }

    private Bitmap getDrawBitmap() {
        return drawBitmap;
    }

    private void setDrawBitmap(Bitmap drawBitmap) {
        this.drawBitmap = drawBitmap;
    }

    private Bitmap getScaledBitmap() {
        return scaledBitmap;
    }

    private void setScaledBitmap(Bitmap scaledBitmap) {
        this.scaledBitmap = scaledBitmap;
    }

    private Bitmap getPathBitmap() {
        return pathBitmap;
    }

    private void setPathBitmap(Bitmap pathBitmap) {
        this.pathBitmap = pathBitmap;
    }

    private int getImageWidth() {
        return imageWidth;
    }

    private int getImageHeight() {
        return imageHeight;
    }

    private String getImagePath() {
        return imagePath;
    }

    private SccStroke getImageStroke() {
        return imageStroke;
    }

    private String getPendingImagePath() {
        return pendingImagePath;
    }

    private void setPendingImagePath(String pendingImagePath) {
        this.pendingImagePath = pendingImagePath;
    }

    private SccStroke getPendingStroke() {
        return pendingStroke;
    }

    private void setPendingStroke(SccStroke pendingStroke) {
        this.pendingStroke = pendingStroke;
    }

    private int getPendingWidth() {
        return pendingWidth;
    }

    private int getPendingHeight() {
        return pendingHeight;
    }
}
