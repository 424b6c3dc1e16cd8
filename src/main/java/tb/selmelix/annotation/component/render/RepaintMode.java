/*
 * Int drawMode values: MODE_DRAW draws according to the touch mode, while MODE_FORCE skips that
 * and always requests an element redraw.
 */
package tb.selmelix.annotation.component.render;

/**
 * 任意模式 --> 渲染将要发生时，修改着两个数据：mode + drawMode（可能还有其他的数据）
 * 绘制线程修正了上面的数据后，调用相关的渲染功能。
 */
public final class RepaintMode {

    public static final int MODE_FORCE = 1; // 强制重绘的模式
    public static final int MODE_DRAW = 2; // 一般的绘制模式当中的一个状态

    private static final int[] VALUES = new int[]{MODE_FORCE, MODE_DRAW};

    private static int[] getValues() {
        return VALUES.clone();
    }


}
