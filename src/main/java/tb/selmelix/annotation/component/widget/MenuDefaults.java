package tb.selmelix.annotation.component.widget;

/**
 * Defaults of the annotation popup menus.
 */
public final class MenuDefaults {
    /** The menu opens above its target, so the arrow points down. */
    public static final int DEFAULT_ARROW = ActionMenu.ARROW_DOWN;

    /**
     * Holds constants only and is never instantiated.
     */
    private MenuDefaults() {
    }
}
