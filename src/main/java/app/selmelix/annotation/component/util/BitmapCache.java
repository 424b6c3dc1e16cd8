/*
 * Keeps decoded bitmaps in one process-wide LRU pool keyed by string and weighed in bytes, with a
 * limit of a fifth of the heap's maximum memory. getInstance has to run before any of the static
 * add, get, remove or size methods, because the private constructor is what creates the static
 * lruCache those methods read. clear evicts every entry and drops both the pool and the instance,
 * so the next getInstance builds a fresh pool. The private load helpers decode through BitmapUtil,
 * sizing the decode from the pool's free megabytes, and then store the result with or without
 * replacing an existing entry.
 */
package app.selmelix.annotation.component.util;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;
import android.util.LruCache;

/**
 * 内存缓存
 */
public class BitmapCache {
    public static final String TAG = "c";
    private static final int defaultCapacity = 50; // 默认的内存缓存容量
    private static final float cacheMemoryFraction = 0.2f;   // 用于存储图片的最大内存使用比例
    /**
     * Used by checkNeedRemoveBitmap: a key is removed only once the pool is more than 80% full by
     * bytes.
     */
    private static final float evictThreshold = 0.8f; // 内存回收的阈值

    /**
     * Shared by every static method; it is null before the first getInstance and again after
     * clear.
     */
    private static LruCache<String, Bitmap> lruCache;  // Bitmap内存缓存池
    private static BitmapCache instance = null;

    private BitmapCache() {
        // This is a byte budget, because BitmapLruCache weighs each entry by getByteCount; a 256
        // MB max heap gives about 51.2 MB, truncated to an int.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() * cacheMemoryFraction); // 内存缓存池的扩扩容限制
        lruCache = new BitmapLruCache(this, maxMemory);
    }

    /**
     * Creating the instance is the only thing that (re)builds the pool, so callers of the static
     * methods depend on this having run first.
     */
    public synchronized static BitmapCache getInstance() {
        synchronized (BitmapCache.class) {
            if (instance == null) {
                instance = new BitmapCache();
            }
        }
        return instance;
    }

    /**
     * Returns early when nothing was created; otherwise empties the pool and nulls both references
     * so the next getInstance starts over with the current heap limit.
     */
    public static final void clear() {
        if (instance == null) {
            return;
        }
        if (lruCache == null) {
            return;
        }
        lruCache.evictAll();
        lruCache = null;
        instance = null;
    }

    /**
     * 添加图片到内存缓存，isReplace 为 true 时替换并回收已有的图片
     *
     * @param key
     * @param b
     * @param isReplace
     */
    public static void addBitmapToMemory(String key, Bitmap b, boolean isReplace) {
        if (b == null) {
            Log.d(TAG, "addBitmapToMemory failed! bitmap is null-->key:" + key);
            return;
        }

        // When the key is already present and isReplace is false, the new bitmap is not stored and
        // the cached one is kept.
        Bitmap currentBitmap = lruCache.get(key);
        if (currentBitmap == null) {
            lruCache.put(key, b);
            return;
        }

        if (isReplace) {
            // The old bitmap is removed before it is recycled, so the pool never holds a recycled
            // bitmap; any caller still holding the old reference now has a recycled one.
            currentBitmap = lruCache.remove(key);
            currentBitmap.recycle();
            currentBitmap = null;
            lruCache.put(key, b);
        }
    }

    public static float getFreeSizeMB() {
        // Megabytes still unused, for example a 51.2 MB limit with 20 MB in use gives 31.2.
        return (lruCache.maxSize() - lruCache.size()) / 1024f / 1024f;
    }

    public static float getUsageRatio() {
        return (float) lruCache.size() / (float) lruCache.maxSize();
    }

    public static float getMaxSizeMB() {
        return lruCache.maxSize() / 1024f / 1024f;
    }

    public static float getSizeMB() {
        return lruCache.size() / 1024f / 1024f;
    }

    /**
     * Returns 0 when the key is absent; otherwise returns the cached bitmap's byte count in
     * megabytes.
     */
    public static float getBitmapSizeFromMemCache(String key) {
        Log.i(TAG, "getBitmapSizeFromMemCache-->lrucache size: " + getSizeMB() + "MB");
        Bitmap b = lruCache.get(key);
        if (b != null) {
            return b.getByteCount() / 1024f / 1024f;
        }
        return 0f;
    }

    public static Bitmap getBitmapFromMemCache(String key) {
        Log.i(TAG, "getBitmapFromMemCache-->lrucache size: " + getSizeMB() + "MB");
        return lruCache.get(key);
    }

    public static void removeBitmapFromMemory(String key) {
        Log.d(TAG, "removeBitmapFromMemory-->key:" + key);
        lruCache.remove(key);
    }

    private static boolean checkNeedRemoveBitmap(String key) {
        Log.d(TAG, "checkNeedRemoveBitmap-->key:" + key);
        boolean isRemoved = false;
        // For example 45 MB used of 50 MB gives 0.9, which is above 0.8, so the key is removed and
        // true is returned.
        float sizeRatio = (float) lruCache.size() / (float) lruCache.maxSize();
        if (sizeRatio > evictThreshold) { // 是否需要从缓存池中移除图片本身所占用的内存
            removeBitmapFromMemory(key);
            isRemoved = true;
        }
        return isRemoved;
    }

    /**
     * 加载图片局部（内存复用）
     *
     * @param width
     * @param height
     * @param memoryKey
     * @param imagePath
     * @param maxFreeSize
     * @return
     */
    private static Bitmap loadPartBitmap(int width, int height, String memoryKey, String imagePath, float maxFreeSize, Rect rect) {
        // The result replaces any cached entry under memoryKey and recycles the old one; a null
        // decode is only logged by addBitmapToMemory and is returned as null.
        Bitmap currentBitmap = BitmapUtil.getPartOfBitmap2(imagePath, rect, (int) maxFreeSize, width, height);
        BitmapCache.addBitmapToMemory(memoryKey, currentBitmap, true);
        return currentBitmap;
    }

    /**
     * 加载图片（会被压缩）--》压缩的比例由剩余缓存大小决定
     *
     * @param width
     * @param height
     * @param memoryKey
     * @param imagePath
     * @return
     */
    private static Bitmap loadCompressedBitmap(int width, int height, String memoryKey, String imagePath) {
        // The free megabytes set the decode's pixel budget; because isReplace is false, an
        // existing entry under the key stays and the freshly decoded bitmap is returned without
        // being cached.
        Bitmap currentBitmap = BitmapUtil.getCompressedFileBitmap(imagePath, false, BitmapCache.getFreeSizeMB(), width, height);
        BitmapCache.addBitmapToMemory(memoryKey, currentBitmap, false);
        return currentBitmap;
    }

    /**
     * 直接读图片（会被压缩，限制最大解析像素），并替换缓存中已有的图片
     *
     * @param width
     * @param height
     * @param memoryKey
     * @param imagePath
     * @return
     */
    private static Bitmap loadBitmapWithRecycle(int width, int height, String memoryKey, String imagePath) {
        // Passing true caps the budget at the preview pixel limit, and the result replaces and
        // recycles any cached bitmap under the key.
        Bitmap currentBitmap = BitmapUtil.getCompressedFileBitmap(imagePath, true, BitmapCache.getFreeSizeMB(), width, height);
        BitmapCache.addBitmapToMemory(memoryKey, currentBitmap, true);
        return currentBitmap;
    }

}
