package app.selmelix.annotation.component.util;

import android.graphics.Matrix;

import tb.selmelix.annotation.component.shape.Vector2;

/**
 * 点坐标计算
 *
 */
public final class MatrixUtil {
    private static float distance(Vector2 p1, Vector2 p2) {
        if(p1 == null || p2 == null) {
            return 0f;
        }
        float maxX, minX;
        if(p1.x > p2.x) {
            maxX = p1.x;
            minX = p2.x;
        } else {
            maxX = p2.x;
            minX = p1.x;
        }
        float x = maxX - minX;
        float y;
        if(p1.y > p2.y) {
            y = p1.y - p2.y;
        } else {
            y = p2.y - p1.y;
        }
        return (float)Math.sqrt(x * x + y * y);
    }

    /**
     * 以给定的center点作为参照，坐标从此开始
     * @param x
     * @param y
     * @param center
     * @return
     */
    public static Vector2 createPointAt(float x, float y, Vector2 center) {
        Vector2 dst = new Vector2(x, y);
        dst.subtract(center);
        return dst;
    }

    private static Vector2 lerpPoint(Vector2 p1, Vector2 p2, float ratio) {
        Vector2 dst = new Vector2();
        // This scales p1 and p2 in place, so the caller's points are changed.
        p1.scale(ratio);
        dst.add(p1);
        p2.scale(1 - ratio);
        dst.add(p2);
        return dst;
    }

    private static Vector2 scalePoint(Vector2 p, float scaleRatio) {
        Vector2 dst = new Vector2(p);
        // The factor is 1 - scaleRatio, so a scaleRatio of 0 copies the point and 1 gives the
        // origin.
        dst.scale(1 - scaleRatio);
        return dst;
    }

    /**
     * 计算p1到p2的向量，并按 (1 - ratio) / ratio 缩放
     * @param p1
     * @param p2
     * @param ratio
     * @return
     */
    private static Vector2 vectorBetween(Vector2 p1, Vector2 p2, float ratio) {
        Vector2 dst = new Vector2(p2.x - p1.x, p2.y - p1.y);
        dst.scale(1 - ratio);
        // A ratio of 0 divides by zero and gives infinite components.
        dst.scale(1 / ratio);
        return dst;
    }

    /**
     * 返回p1在p2中间的比例点，比例值即为ratio参数值
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @param ratio
     * @return
     */
    private static Vector2 lerpCoords(float x1, float y1, float x2, float y2, float ratio) {
        Vector2 dst = new Vector2();
        float minusRatio = 1 - ratio;
        // A ratio of 1 returns (x1, y1) and a ratio of 0 returns (x2, y2); the weighting is
        // opposite to the usual lerp order.
        dst.set(x1 * ratio + x2 * minusRatio, y1 * ratio + y2 * minusRatio);
        return dst;
    }

    /**
     * 当前参考系的结果
     * @param x
     * @param y
     * @param ox
     * @param oy
     * @param a
     * @return
     */
    public static Vector2 transformPoint(float x, float y, float ox, float oy, float a) {
        Matrix m = new Matrix();

        // Translate to matching reference frame
        m.preTranslate(x, y);

        // Scale around (ox, oy)
        m.postScale(a, a, ox, oy);

        float[] pts = new float[9];
        m.getValues(pts);

        return new Vector2(pts[Matrix.MTRANS_X], pts[Matrix.MTRANS_Y]);
    }
}
