package tb.selmelix.annotation.component.shape;

// Maps a tool type to its switch case: 1 for shapes, 2 and 3 for strokes.
public final class TypeIndexMap {
    /**
     * Sized by the number of tool types so that index type minus one covers every value.
     */
    public static final int[] typeIndex = new int[ToolType.getValues().length];
    static {
        // Each entry is set in its own try so that one missing constant does not stop the others;
        // unmapped entries stay 0 and match no case.
        try {
            typeIndex[ToolType.SHAPE - 1] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            typeIndex[ToolType.PEN - 1] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            typeIndex[ToolType.ERASER - 1] = 3;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
