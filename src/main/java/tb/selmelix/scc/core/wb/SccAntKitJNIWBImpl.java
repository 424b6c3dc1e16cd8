/*
 * Adapts the annotation interface to a bridge object. Drawing settings (canvas, tool type, brush
 * width and colour, zoom), history (undo, redo, clear) and stroke edits each map to the bridge
 * method of the same name.
 */
package tb.selmelix.scc.core.wb;

import tb.selmelix.annotation.ISccAntKitJNI;
import tb.selmelix.annotation.model.SccStroke;
import tb.selmelix.scc.bridge.SccAntBridge;

/**
 * Annotation JNI implementation for the whiteboard. Every call forwards unchanged to its own
 * SccAntBridge and returns its result code as is.
 */
public class SccAntKitJNIWBImpl implements ISccAntKitJNI {
    /**
     * Created along with each instance and never reassigned, so every call on one instance reaches
     * the same bridge.
     */
    private SccAntBridge mSccAntBridge = new SccAntBridge();

    @Override
    public int setCanvas(long canvas) {
        return mSccAntBridge.setCanvas(canvas);
    }

    @Override
    public int setCurType(int curType) {
        return mSccAntBridge.setCurType(curType);
    }

    @Override
    public int setBrushWidth(int width) {
        return mSccAntBridge.setBrushWidth(width);
    }

    @Override
    public int setBrushColor(String colorStr) {
        return mSccAntBridge.setBrushColor(colorStr);
    }

    @Override
    public int setZoom(int zoom) {
        return mSccAntBridge.setZoom(zoom);
    }

    @Override
    public int undo() {
        return mSccAntBridge.undo();
    }

    @Override
    public int redo() {
        return mSccAntBridge.redo();
    }

    @Override
    public int clear(int type) {
        return mSccAntBridge.clear(type);
    }

    @Override
    public int addStroke(SccStroke s) {
        return mSccAntBridge.addStroke(s);
    }

    @Override
    public int modifyStroke(SccStroke s) {
        return mSccAntBridge.modifyStroke(s);
    }

    @Override
    public int appendStroke(SccStroke s) {
        return mSccAntBridge.appendStroke(s);
    }

    /**
     * Index and count reach the bridge unchecked, so their valid range is whatever the bridge
     * accepts.
     */
    @Override
    public int removeStroke(int index, int count) {
        return mSccAntBridge.removeStroke(index, count);
    }

    @Override
    public int removeAllStroke() {
        return mSccAntBridge.removeAllStroke();
    }
}
