/*
 * Decodes image files into RGB_565 bitmaps held to a pixel budget, crops regions out of them,
 * scales them and writes PNG copies under the paint tool's cache directory. A budget is either a
 * fixed cap or free cache megabytes turned into pixels at two bytes each, and calcInSampleSize
 * turns a budget into BitmapFactory's inSampleSize. Region decoding first rewrites the source
 * through compressImageFile into a new downscaled PNG, then opens a BitmapRegionDecoder on that
 * copy, which stays in decoderCache keyed by path until clear recycles it. saveBitmap recycles the
 * bitmap it writes.
 */
package app.selmelix.annotation.component.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import tb.selmelix.annotation.component.SccPaintToolManager;

public class BitmapUtil {
    private static final String TAG = "a";

    private static final String logTag = "a";

    private static final int MAX_PREVIEW_PIXELS = 800 * 600; // 预览图片加载时限制最大解析像素：480000
    private static final int MAX_DECODE_PIXELS = 1600 * 900; // 解析本地图片时限制最大解析像素：1440000
    /**
     * Public and mutable; compressImageFile fits images inside this width and height box.
     */
    public static int maxWidth = 1920; // 图片压缩限制最大宽度
    public static int maxHeight = 1080; // 图片压缩限制最大高度

    private static final boolean debug = false;

    /**
     * Every decode here asks for RGB_565, which is two bytes per pixel; getMaxPixels and
     * getCappedMaxPixels rely on that when they turn megabytes into pixels.
     */
    private static final Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;

    /**
     * Not synchronized; an entry is added only after newInstance succeeds, and entries stay until
     * clear.
     */
    private static HashMap<String, BitmapRegionDecoder> decoderCache = new HashMap<>();

    /**
     * 将本地图片压缩
     *
     * @param path
     * @return
     */
    public static synchronized String compressImageFile(String path) {
        // Decodes the whole original at the default config; an unreadable path gives null, which
        // is returned before anything is written.
        Bitmap bmp = BitmapFactory.decodeFile(path);
        if (bmp == null) {
            return null;
        }
        Bitmap bitmap = null;
        int tempWidth = bmp.getWidth();
        int tempHeight = bmp.getHeight();
        float scaleXY = 1.0f;
        float scaleX = 1.0f, scaleY = 1.0f;
        if (tempWidth > maxWidth) {
            scaleX = (float) maxWidth / tempWidth;
        }
        if (tempHeight > maxHeight) {
            scaleY = (float) maxHeight / tempHeight;
        }
        // The smaller factor is used on both axes, so the aspect ratio is kept and images are
        // never enlarged: 3840x1080 gives 0.5 and 1.0, so 0.5, which yields 1920x540.
        scaleXY = scaleX > scaleY ? scaleY : scaleX;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleXY, scaleXY); // 长和宽放大缩小的比例
        bitmap = Bitmap.createBitmap(bmp, 0, 0, tempWidth, tempHeight, matrix, true);

        long timeStamp = System.currentTimeMillis(); //获取当前时间戳，也可以是你自已给的一个随机的或是别人给你的
        // The file name has one-second resolution, so a numeric suffix is added when a file with
        // that name already exists. The method is synchronized because the paint thread makes
        // copies too, and two threads must not pick the same free name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
        String date = sdf.format(new java.util.Date(timeStamp));

        String rootCache = SccPaintToolManager.getRootCacheDir();
        File temp = new File(rootCache, "scc/images/");
        if (!temp.exists()) {
            temp.mkdirs();
        }
        File file = new File(temp, date + ".png");
        // Tries date.png, then date-1.png, date-2.png and so on until a name is free.
        for (int i = 1; file.exists(); i++) {
            file = new File(temp, date + "-" + i + ".png");
        }
        path = file.getPath();
        // saveBitmap recycles the scaled copy; the method returns the new file's path, not the
        // input path, and returns null if writing failed.
        if (BitmapUtil.saveBitmap(path, bitmap) != 0) {
            return null;
        }
        return path;
    }

    /**
     * 按任意比例压缩图片
     *
     * @param bitmap
     * @param scaleX
     * @param scaleY
     * @return
     */
    private static Bitmap scaleBitmapXY(Bitmap bitmap, float scaleX, float scaleY) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix m = new Matrix();
        m.postScale(scaleX, scaleY);   //长和宽放大缩小的比例
        try {
            // Returns null if createBitmap throws.
            Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
            return resizeBitmap;
        } catch (Exception e) {
            Log.e(TAG, "reSetBitmapSize failed! " + e.toString());
        }
        return null;
    }

    /**
     * 缩放原图
     *
     * @param bitmap   原图
     * @param maxWidth 缩放后  宽度
     * @return
     */
    private static Bitmap scaleBitmapToSize(Bitmap bitmap, int maxWidth, int maxHeight) {

        //提取出新的宽和高,缩放只能按比例，不像裁剪按固定的 width和height来，因此传的参数只要大于原始图片宽，必须以原始的最适合
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        //创建操作图片用的Matrix对象
        Matrix m = new Matrix();
        //计算缩小的比例
        float sx = ((float) maxWidth / width);
        // Each axis is scaled on its own, so the aspect ratio can change: 200x100 into 100x100
        // gives sx 0.5 and sy 1.0.
        float sy = ((float) maxHeight / height);
        //设置缩放比例
        m.postScale(sx, sy);   //长和宽放大缩小的比例
        //新建立矩阵
        Bitmap resizeBitmap = null;
        try {
            resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
        } catch (Exception e) {
            Log.e(TAG, "reSetBitmapSize failed! " + e.toString());
        }
        return resizeBitmap;
    }

    /**
     * 创建空白则图片
     *
     * @param config 颜色模式
     * @param color  指定颜色
     * @param width  图片宽
     * @param height 图片高
     * @return
     */
    public static Bitmap createBlankBitmap(Bitmap.Config config, int color, int width, int height) {
        Bitmap blankBitmap = Bitmap.createBitmap(width, height, config);
        // Fills every pixel with the given color.
        blankBitmap.eraseColor(color);
        return blankBitmap;
    }

    /**
     * 获取图片的属性（宽高等）
     *
     * @param path 图片路径
     * @return
     */
    public static BitmapFactory.Options getDecodeOptions(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds false the whole image is decoded and the bitmap is discarded;
        // only the fields filled into options, such as outWidth and outHeight, reach the caller.
        options.inJustDecodeBounds = false;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * 创建bitmap对象内存复用之前倒闭保存图片文件
     *
     * @param bitmap 给bitmap 对象创建一个临时文件(内存复用的bitmap对象,没有对应的图片文件,因此自己保存一份图片文件用来标识并生成缩略图方便显示)
     */
    private static String saveBitmapToCache(Bitmap bitmap) {
        //获取当前的年月日时分秒
        long timeStamp = System.currentTimeMillis(); //获取当前时间戳，也可以是你自已给的一个随机的或是别人给你的
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
        String date = sdf.format(new java.util.Date(timeStamp));

        String rootCache = SccPaintToolManager.getRootCacheDir();  // 获取缓存根目录
        File temp = new File(rootCache, "scc/images/");
        if (!temp.exists()) {
            temp.mkdirs();
        }
        // There is no suffix loop here, and the path is returned whatever saveBitmap reports; if a
        // file of that name already exists, saveBitmap leaves it untouched and returns 8.
        File file = new File(temp, date + ".png");
        String bitmapPath = file.getPath();
        BitmapUtil.saveBitmap(bitmapPath, bitmap);
        return bitmapPath;
    }

    /**
     * 裁剪并解析图片
     * （裁剪好的图片，是一个压缩好的图片）
     */
    private static Bitmap decodeRegionBitmap(String path, Rect area, int maxPixel, int width, int height) {
        Bitmap bmp = null;
        try {
            // From here on path names the compressed copy, so the crop area is measured in that
            // copy's pixels. A null copy gives a null decoder, and the resulting exception is
            // caught, which returns null.
            path = BitmapUtil.compressImageFile(path);
            BitmapRegionDecoder decoder = getRegionDecoder(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = bitmapConfig;
            bmp = decoder.decodeRegion(area, options);
            // The same factor is applied to both axes; for example maxPixel 480000 with
            // width*height 1920000 gives 0.25.
            float scaleXY = (float) maxPixel / (width * height);
            bmp = BitmapUtil.scaleBitmapXY(bmp, scaleXY, scaleXY);
            Log.d(TAG, "getPartOfBitmap：（局部）图片加载成功," + "宽 * 高 = " + bmp.getWidth() + " * " + bmp.getHeight());

        } catch (Exception e) {
            Log.e(logTag, "getPartOfBitmap() 图片局部加载失败，不支持的格式");
        } catch (Throwable mE) {
            // 其他错误时返回已得到的图片
        }
        return bmp;
    }


    /**
     * 若源图还是太大，按最优的2的指数(2,4,8)来缩小图片的占用
     */
    public static Bitmap getPartOfBitmap2(String path, Rect area, int maxPixel, int width, int height) {
        Bitmap bmp = null; // 裁剪得到的部分图片
        try {
            // Each call writes a new uniquely named compressed PNG, so each call also opens and
            // caches a new decoder for it.
            BitmapRegionDecoder decoder = getRegionDecoder(BitmapUtil.compressImageFile(path));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = bitmapConfig;
            // The sample size comes from the width and height the caller passes, not from the size
            // of area.
            options.inSampleSize = calcInSampleSize(width, height, maxPixel);
            bmp = decoder.decodeRegion(area, options);
            Log.d(TAG, "getPartOfBitmap：（局部）图片加载成功," + "宽 * 高 = " + bmp.getWidth() + " * " + bmp.getHeight());

        } catch (Exception e) {
            Log.e(logTag, "getPartOfBitmap() 图片局部加载失败，不支持的格式");
        } catch (Throwable mE) {
            // 其他错误时返回已得到的图片
        }
        return bmp;
    }


    /**
     * * 获取压缩的bitmap
     *
     * @param path            图片路径
     * @param withInSampleOne true: 最大解析像素不超过 480000
     */
    public static Bitmap getCompressedFileBitmap(String path, boolean withInSampleOne, float freeCache, int width, int height) {
        Bitmap bmp = null;
        int maxPixel = MAX_PREVIEW_PIXELS;
        try {
            //获取压缩配置信息
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = bitmapConfig; // 图片解析到内存中的颜色格式
            // True uses the budget capped at MAX_PREVIEW_PIXELS; false uses every free megabyte.
            // Either way, width and height come from the caller and are not read from the file.
            if (withInSampleOne) {
                //内存比较少尽量不要加载太大的图片
                maxPixel = getCappedMaxPixels(freeCache);
                options.inSampleSize = calcInSampleSize(width, height, maxPixel);
            } else {
                maxPixel = getMaxPixels(freeCache);
                options.inSampleSize = calcInSampleSize(width, height, maxPixel);
            }
            // An unreadable file makes decodeFile return null, and no exception is thrown for it.
            bmp = BitmapFactory.decodeFile(path, options); // 解压缩图片
        } catch (Exception e) {
            Log.e("ArtBitmapLoadUtil", "getCompressedFileBitmap-->读取图片失败");
        }
        return bmp;
    }

    /**
     * 根据剩余可用缓存大小（MB）计算可解析的最大像素
     *
     * @param freeCache
     * @return
     */
    private static int getMaxPixels(float freeCache) {
        Log.d(TAG, "getAviliableMaxPixels-->:剩余可用缓冲区内存:" + freeCache + "MB");
        int bytesPerPixel = 1;
        switch (bitmapConfig) {
            case RGB_565:
            case ARGB_4444:
                bytesPerPixel = 2;
                break;
            case ARGB_8888:
                bytesPerPixel = 4;
                break;
            default:
                break;
        }
        // For example 31.2 MB free gives 31.2 * 1048576 / 2, which is about 16,357,785 pixels.
        return (int) (freeCache * 1024.0f * 1024.0f / bytesPerPixel);
    }

    /**
     * 根据剩余可用缓存大小（MB）计算可解析的最大像素，不超过 MAX_PREVIEW_PIXELS
     *
     * @param freeCache
     * @return
     */
    private static int getCappedMaxPixels(float freeCache) {
        Log.d(TAG, "getAviliableMaxPixels-->:剩余可用缓冲区内存:" + freeCache + "MB");
        int bytesPerPixel = 1;
        switch (bitmapConfig) {
            case RGB_565:
            case ARGB_4444:
                bytesPerPixel = 2;
                break;
            case ARGB_8888:
                bytesPerPixel = 4;
                break;
            default:
                break;
        }
        int maxPixel = (int) (freeCache * 1024.0f * 1024.0f / bytesPerPixel);
        // A budget below the preview cap is cut to 80%: 0.5 MB gives 262144 pixels and then
        // 209715. Any budget at or above the cap returns 480000.
        if (maxPixel < MAX_PREVIEW_PIXELS) {
            return (int) (maxPixel * 0.8f);
        }
        return MAX_PREVIEW_PIXELS;
    }

    /**
     * 解码资源图片，并按最大解析像素进行压缩
     *
     * @param context
     * @param resId
     * @return
     */
    private static Bitmap decodeResourceBitmap(Context context, int resId) {
        Bitmap bitmap = null;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inDensity and inTargetDensity are equal, so the decode does no density scaling.
            options.inDensity = 65535;
            options.inTargetDensity = 65535;
            options.inPreferredConfig = bitmapConfig;

            options.inJustDecodeBounds = true; //表示不去真的解析图片，而是返回图片宽高等信息
            // This first pass only fills outWidth and outHeight, which calcSampleSize then uses.
            bitmap = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), resId, options);

            options.inJustDecodeBounds = false; //真的去解析图片
            int sample = calcSampleSize(options);

            options.inSampleSize = sample;
            bitmap = BitmapFactory.decodeResource(
                    context.getApplicationContext().getResources(), resId, options);
        } catch (Exception e) {
            // 解析失败时返回 null
        }

        return bitmap;
    }


    /**
     * 按dpi 将原图放大 如:单位需求为 dp 原尺寸(px) = dp * 放大倍数(dpi)
     *
     * @param source
     * @param dpi
     * @return
     */
    private static Bitmap scaleBitmap(Bitmap source, float dpi) {
        Matrix m = new Matrix();
        //长和宽放大缩小的比例
        m.postScale(dpi, dpi);
        // Scales both axes by the same factor.
        Bitmap scaledBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
        return scaledBitmap;
    }

    /**
     * 计算因子
     *
     * @param option （inJustDecodeBounds=true方式解析所得的Option信息）
     * @return
     */
    private static int calcSampleSize(BitmapFactory.Options option) {
        // Uses the 1440000-pixel cap: 4000x3000 gives sqrt(8.33), which rounds up to 3, so the
        // sample size is 4.
        return calcInSampleSize(option.outWidth, option.outHeight, MAX_DECODE_PIXELS);
    }


    private static BitmapRegionDecoder getRegionDecoder(String path) {
        BitmapRegionDecoder decoder = decoderCache.get(path);
        if (decoder == null) {
            try {
                // If opening fails, the error is printed and null is returned; nothing is cached,
                // so the next call tries again.
                decoder = BitmapRegionDecoder.newInstance(path, false);
                decoderCache.put(path, decoder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return decoder;
    }

    /**
     * 放缩因子
     *
     * @param width
     * @param height
     * @param maxPixel
     * @return
     */
    private static int calcInSampleSize(double width, double height, int maxPixel) {
        // A maxPixel of -1 means no limit, which gives 1. Up to 8, max is rounded up to a power of
        // two, so 3 gives 4 and 5 gives 8. Above 8 it is rounded up to a multiple of 8, so 9 gives
        // 16 and 17 gives 24.
        int inSample = 1;

        int max;
        if (maxPixel == -1) {
            max = 1;
        } else {
            //缩放倍数
            max = (int) Math.ceil(Math.sqrt(width * height / (maxPixel)));
        }

        if (maxPixel == -1) {
            max = 1;
        }

        if (max <= 8) {
            while (inSample < max) {
                inSample <<= 1;
            }
        } else {
            inSample = ((max + 7) / 8) * 8;
        }

        return inSample;
    }

    /**
     * 保存bitmap到本地文件
     *
     * @param path
     * @param bitmap
     * @return
     */
    public static int saveBitmap(String path, Bitmap bitmap) {
        // Return codes are 3 for a null bitmap, 8 when the file already exists, 1 for an I/O
        // failure and 0 for success.
        if (bitmap == null) {
            return 3;
        }
        FileOutputStream fos = null;
        try {
            File f = new File(path);
            if (f.exists()) {
                return 8;
            }
            f.createNewFile();
            fos = new FileOutputStream(f);
            // PNG is lossless, so Bitmap.compress ignores the quality value of 50.
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
            fos.flush();
            // The bitmap is recycled only after it has been written successfully; the caller must
            // not draw it afterwards.
            bitmap.recycle();
            bitmap = null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return 1;
        } catch (IOException e) {
            e.printStackTrace();
            return 1;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    public static final void clear() {
        if (decoderCache == null) {
            return;
        }
        // Each decoder is recycled and the map is emptied; the PNG copies they read stay on disk.
        for (BitmapRegionDecoder d : decoderCache.values()) {
            if (d != null) {
                d.recycle();
            }
        }
        decoderCache.clear();
    }

}
