package tb.selmelix.annotation;

import android.graphics.Rect;

/**
 * What the meeting UI does with an annotation view: tool, brush, zoom, undo/redo, clear, images
 * and saving (0 = done).
 */
public interface SccAnnotationKit {
    int setCurType(int type);

    int setBrushWidth(int width);

    int setBrushColor(String color);

    /**
     * A float rate here, while the JNI side's setZoom takes an int.
     */
    int setZoom(float zoomRate);

    int undo();

    int redo();

    int clear(int uid);

    int removeCurSelObject();

    int addImage(String fileName, Rect imageRect);

    int saveAnnotation(String fileName);
}
