/*
 * Declares the same annotation commands as MtgAntBridge plus removeAllStroke, each a final native
 * call whose int result comes from native code. JNI binds natives per class, so these resolve to
 * symbols separate from MtgAntBridge's even where method names match, and this class loads no
 * library itself.
 */
package tb.mtgengine.mtg.bridge;

import tb.selmelix.annotation.model.SccStroke;

public class MtgSSAntBridge {

	// 设置canvas
	public final native int setCanvas(long canvasId);

	// 设置画笔颜色
	public final native int setBrushColor(String color);

	// 设置画笔粗细
	public final native int setBrushWidth(int width);

	// 设置批注类型
	public final native int setCurType(int type);

	// 缩放
	public final native int setZoom(int status);

	// 添加笔迹
	public final native int addStroke(SccStroke stroke);

	// 添加笔迹
	public final native int appendStroke(SccStroke stroke);

	// 移除笔迹
	public final native int removeStroke(int long1, int long2);

	// 修改笔迹
	public final native int modifyStroke(SccStroke stroke);

	// undo
	public final native int undo();

	// redo
	public final native int redo();

	// clear
	public final native int clear(int id);

	// removeCurSelObject
	public final native int removeCurSelObject();

	public final native int removeAllStroke();
}
