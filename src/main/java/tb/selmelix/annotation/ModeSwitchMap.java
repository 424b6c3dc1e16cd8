/*
 * Builds a table from each TouchMode ordinal to a fixed number from 1 to 5, for paint, insert
 * bitmap, transform, dragging and move canvas, so code can branch on that number.
 */
package tb.selmelix.annotation;

import tb.selmelix.annotation.component.canvas.TouchMode;

final class ModeSwitchMap {
    /**
     * The table is sized to the enum, and modes not listed stay 0.
     */
    static final int[] $SwitchMap$tb$selmelix$annotation$component$canvas$TouchMode = new int[TouchMode.values().length];

    static {
        // Each entry has its own try, so a constant missing at run time leaves only that entry at
        // 0.
        try {
            $SwitchMap$tb$selmelix$annotation$component$canvas$TouchMode[TouchMode.MODE_PAINT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tb$selmelix$annotation$component$canvas$TouchMode[TouchMode.MODE_INSERT_BITMAP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tb$selmelix$annotation$component$canvas$TouchMode[TouchMode.MODE_TRANSFORM_ELEMENT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tb$selmelix$annotation$component$canvas$TouchMode[TouchMode.MODE_DRAGGING_ELEMENT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$tb$selmelix$annotation$component$canvas$TouchMode[TouchMode.MODE_MOVE_CANVAS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
