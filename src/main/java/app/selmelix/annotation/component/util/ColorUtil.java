/*
 * Converts packed ARGB color ints to ABGR order by swapping the red and blue bytes, and can also
 * replace the alpha.
 */
package app.selmelix.annotation.component.util;

import android.graphics.Color;

/**
 * 颜色处理
 */
public final class ColorUtil {
    /**
     * 将红色与蓝色互换
     */
    public static int swapRedBlue(int intColor) {
        int r = Color.red(intColor);
        int g = Color.green(intColor);
        int b = Color.blue(intColor);
        int alpha = Color.alpha(intColor);
        // For example 0xFF112233 becomes 0xFF332211.
        int abgr = (alpha << 24) + (b << 16) + (g << 8) + r;
        return abgr;
    }

    /**
     * 将红色与蓝色互换
     */
    private static int swapArgbBytes(int intColor) {
        int a = (intColor >> 24) & 0xFF;
        int b = intColor & 0xFF;
        int g = (intColor >> 8) & 0xFF;
        int r = (intColor >> 16) & 0xFF;
        // Gives the same result as swapRedBlue by reading the bytes directly.
        return Color.argb(a, b, g, r);
    }

    /**
     * 将红色与蓝色互换，并替换alpha
     */
    public static int withAlphaSwapped(int intColor, int newAlpha) {
        int b = intColor & 0xFF;
        int g = (intColor >> 8) & 0xFF;
        int r = (intColor >> 16) & 0xFF;
        // The original alpha is dropped: (0xFF112233, 0x80) gives 0x80332211.
        return Color.argb(newAlpha, b, g, r);
    }
}
