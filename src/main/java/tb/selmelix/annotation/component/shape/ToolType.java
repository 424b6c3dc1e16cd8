/*
 * Integer codes for the three tools, 1 to 3, stored in Annotation.type. getValues returns a copy
 * so callers cannot alter the shared array.
 */
package tb.selmelix.annotation.component.shape;

public final class ToolType {
    public static final int PEN = 1;
    public static final int ERASER = PEN + 1;
    public static final int SHAPE = ERASER + 1;

    private static final int[] VALUES = new int[]{PEN, ERASER, SHAPE};

    public static int[] getValues() {
        return VALUES.clone();
    }

    private ToolType() {
    }
}
