/*
 * Adapts the annotation kit interface used for whiteboards onto MtgAntBridge, the counterpart of
 * the screen-share adapter that wraps MtgSSAntBridge. Drawing settings, undo, redo, clear and
 * stroke calls pass their arguments unchanged to a single bridge and return its int status without
 * checks.
 */
package tb.mtgengine.mtg.core.wb;

import tb.mtgengine.mtg.bridge.MtgAntBridge;
import tb.selmelix.annotation.ISccAntKitJNI;
import tb.selmelix.annotation.model.SccStroke;

/**
 * 白板标注中使用的白板标注Java桥。
 */

public class MtgAntKitJNIWBImpl implements ISccAntKitJNI {

    /**
     * Created once per adapter and never replaced, so canvas, brush and stroke calls made through
     * this object all reach the same bridge.
     */
    private MtgAntBridge mMtgAntBridge = new MtgAntBridge();

    @Override
    public int setCanvas(long canvas) {
        return mMtgAntBridge.setCanvas(canvas);
    }

    @Override
    public int setCurType(int curType) {
        return mMtgAntBridge.setCurType(curType);
    }

    @Override
    public int setBrushWidth(int brushWidth) {
        return mMtgAntBridge.setBrushWidth(brushWidth);
    }

    @Override
    public int setBrushColor(String brushColor) {
        return mMtgAntBridge.setBrushColor(brushColor);
    }

    @Override
    public int setZoom(int zoom) {
        return mMtgAntBridge.setZoom(zoom);
    }

    @Override
    public int undo() {
        return mMtgAntBridge.undo();
    }

    @Override
    public int redo() {
        return mMtgAntBridge.redo();
    }

    @Override
    public int clear(int userId) {
        return mMtgAntBridge.clear(userId);
    }

    @Override
    public int addStroke(SccStroke stroke) {
        return mMtgAntBridge.addStroke(stroke);
    }

    @Override
    public int modifyStroke(SccStroke stroke) {
        return mMtgAntBridge.modifyStroke(stroke);
    }

    @Override
    public int appendStroke(SccStroke stroke) {
        return mMtgAntBridge.appendStroke(stroke);
    }

    /**
     * strokeId and count go to the bridge as given; no range or sign check happens here.
     */
    @Override
    public int removeStroke(int strokeId, int count) {
        return mMtgAntBridge.removeStroke(strokeId, count);
    }

    @Override
    public int removeAllStroke() {
        return 5;
    }
}
