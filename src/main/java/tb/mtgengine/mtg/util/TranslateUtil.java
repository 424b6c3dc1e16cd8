package tb.mtgengine.mtg.util;

/**
 * Pan limits for a zoomed render view, and the conversion of a pixel offset from the view centre
 * into the normalised translation the native renderer takes (1 is half the view).
 */
public final class TranslateUtil {
    /** The scaled content must still cover the view, so the pan is at most half the overflow. */
    public static float clampMoveX(float distance, float scale, int viewWidth, int contentWidth) {
        return clamp(distance, scale, viewWidth, contentWidth);
    }

    public static float clampMoveY(float distance, float scale, int viewHeight, int contentHeight) {
        return clamp(distance, scale, viewHeight, contentHeight);
    }

    public static float toTranslateX(float distance, int viewWidth, int viewHeight) {
        return viewWidth == 0 ? 0F : distance / (viewWidth / 2F);
    }

    /** Screen y grows downwards, the renderer's grows upwards. */
    public static float toTranslateY(float distance, int viewWidth, int viewHeight) {
        return viewHeight == 0 ? 0F : -distance / (viewHeight / 2F);
    }

    private static float clamp(float distance, float scale, int viewSize, int contentSize) {
        float limit = Math.max(0F, (contentSize * scale - viewSize) / 2F);
        return Math.max(-limit, Math.min(limit, distance));
    }
}
