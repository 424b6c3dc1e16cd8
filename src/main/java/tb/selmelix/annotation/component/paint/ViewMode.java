/*
 * Int constants for the view and edit modes; getValues returns a copy of both.
 */
package tb.selmelix.annotation.component.paint;

public final class ViewMode {

    public static final int MODE_VIEW = 1;
    public static final int MODE_EDIT = 2;

    private static final int[] VALUES = new int[]{MODE_VIEW, MODE_EDIT};

    private static int[] getValues() {
        return VALUES.clone();
    }

}
