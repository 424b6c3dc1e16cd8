package tb.mtguiengine.mtgui.model;

/**
 * A width and height that callers fill in place (android.util.Size is immutable).
 */
public class Size {
    public int width;
    public int height;

    /**
     * Leaves width and height at 0 for the caller to fill.
     */
    public Size() {
    }

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
