package tb.selmelix.annotation.component.canvas;

/**
 * What a touch on the board does now; the paint view draws each frame for the current mode.
 */
public enum TouchMode {
    MODE_FREE,
    MODE_PAINT,
    MODE_INSERT_BITMAP,
    MODE_TRANSFORM_ELEMENT,
    MODE_DRAGGING_ELEMENT,
    MODE_MOVE_CANVAS
}
