package tb.selmelix.scc.util;

/**
 * Pan limits and render offsets of a zoomed screen share. A distance is the shift of the
 * content's centre from the view's centre, in view pixels.
 */
public final class ZoomBounds {

    /**
     * Keeps the scaled content covering the view: at most half the overflow either way, 0 when
     * the scaled content is narrower than the view.
     */
    public static float clampDistanceX(float distance, float scale, int viewWidth, int contentWidth) {
        // Example: content 1000 wide at scale 2 in a 1080 view gives a limit of (2000 - 1080) / 2
        // = 460, so distances are held within -460..460.
        return clamp(distance, (contentWidth * scale - viewWidth) / 2f);
    }

    public static float clampDistanceY(float distance, float scale, int viewHeight, int contentHeight) {
        return clamp(distance, (contentHeight * scale - viewHeight) / 2f);
    }

    /**
     * The renderer's offset is in normalized device units (the view spans -1..1), y pointing up.
     */
    public static float toTranslateX(float distance, int viewWidth, int viewHeight) {
        // Example: a distance of 270 in a 1080-wide view gives 0.5. A zero width gives 0 instead
        // of dividing by zero.
        return viewWidth > 0 ? 2f * distance / viewWidth : 0f;
    }

    public static float toTranslateY(float distance, int viewWidth, int viewHeight) {
        // Negated because view y grows downward while the renderer's y points up.
        return viewHeight > 0 ? -2f * distance / viewHeight : 0f;
    }

    private static float clamp(float distance, float limit) {
        // A limit of 0 or below means there is no overflow to pan over.
        if (limit <= 0) {
            return 0f;
        }
        return Math.max(-limit, Math.min(limit, distance));
    }
}
