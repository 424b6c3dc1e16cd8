package tb.selmelix.annotation;

import tb.selmelix.annotation.model.SccStroke;

/**
 * The engine side of an annotation view: each local change is sent through it (0 = done).
 */
public interface ISccAntKitJNI {
    int setCanvas(long canvas);

    int setCurType(int curType);

    int setBrushWidth(int brushWidth);

    int setBrushColor(String brushColor);

    int setZoom(int zoom);

    int undo();

    int redo();

    /**
     * Clears the strokes of the given user.
     */
    int clear(int userId);

    /**
     * On add the engine sets the stroke's id; removeStroke names a stroke by that id.
     */
    int addStroke(SccStroke stroke);

    int modifyStroke(SccStroke stroke);

    int appendStroke(SccStroke stroke);

    int removeStroke(int strokeId, int count);

    int removeAllStroke();
}
