/*
 * Declares the whiteboard operations an app calls: boards are addressed by a long document id,
 * canvases by the ViewGroup the app passes in, and a canvas is tied to a board through
 * setCanvasWhiteborad.
 */
package tb.selmelix.scc.wb;

import android.view.MotionEvent;
import android.view.ViewGroup;
import tb.selmelix.annotation.SccAnnotationKit;

/**
 * Whiteboards of the room (getInterface 5): boards, the canvases that show them, and drawing on them.
 */
public interface SccWhiteBoardKit {
    int setEventHandler(ISccWBEvHandler wbEvHandler);

    int getWhiteboardCount();

    long getWhiteboardIdByIdx(int index);

    long addWhiteboard(String whiteboardName, boolean isLocal);

    /**
     * This overload also takes the board's size, its transparency and a background image given
     * both as a local path and as a network URL.
     */
    long addWhiteboard(String whiteboardName, boolean isLocal, int width, int height, boolean isTransparent, String wbBackImgPath, String wbBackImgNetUrl);

    int removeWhiteboard(long docIndex);

    int addCanvas(ViewGroup canvas);

    boolean setTouchEvent(ViewGroup canvas, MotionEvent event);

    int setCanvasWhiteborad(ViewGroup canvas, long wbDocId, String wbBkgImgLocalPath);

    int removeCanvas(ViewGroup canvas);

    int setZOrderCanvas(ViewGroup canvas, boolean isMostTop);

    int setActive();

    SccAnnotationKit annotationInstance(ViewGroup canvas);
}
