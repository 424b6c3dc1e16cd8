/*
 * LruCache that weighs each entry by its bitmap's byte count, so the maxSize that BitmapCache
 * passes in is a byte budget rather than an entry count.
 */
package app.selmelix.annotation.component.util;

import android.graphics.Bitmap;
import android.util.LruCache;

final class BitmapLruCache extends LruCache {
    final BitmapCache outerCache;

    BitmapLruCache(BitmapCache outerCache, int maxSize) {
        super(maxSize);
        this.outerCache = outerCache;
    }

    /**
     * 用于计算每个图片所占用的内存大小的方法
     * @param k
     * @param v
     * @return
     */
    @Override
    protected final int sizeOf(Object k, Object v) {
        // Values are cast to Bitmap, so only Bitmap values can be stored.
        return getBitmapSize((Bitmap) v);
    }

    private static int getBitmapSize(Bitmap b) {
        return b.getByteCount();
    }
}
