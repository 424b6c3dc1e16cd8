/*
 * Callbacks the paint thread calls from its loop: tryDraw gates each request, mode, drag and
 * element drawing follow, and onStop runs after the loop ends.
 */
package tb.selmelix.annotation.component.render;

import java.util.ArrayList;

import tb.selmelix.annotation.component.canvas.TouchMode;
import tb.selmelix.annotation.component.shape.Annotation;

public interface PaintCallback {

    boolean tryDraw(); // 绘制的准备工作

    void onDragDraw(TouchMode mode, ArrayList<Annotation> elements); // 拖动元素的模式

    void onModeDraw(TouchMode mode); // 一般模式

    void onElementsDraw(TouchMode mode, ArrayList<Annotation> elements);

    void onStop(); // 退出线程时调用

    void onIdle();

}
