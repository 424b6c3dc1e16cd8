/*
 * Final, empty class: it cannot be subclassed and holds no state.
 */
package tb.mtguiengine.mtgui.event;

public final class EventBusTypeOnAddWhiteBoard {
    //目前对于添加白板没有需要交互的数据
}
