package tb.mtgengine.mtg.whiteboard;

import android.view.MotionEvent;
import android.view.ViewGroup;

import tb.mtgengine.mtg.sync.MtgSyncInfo;
import tb.selmelix.annotation.SccAnnotationKit;

/**
 * The integer codes in use are 0 for success, 3 for a bad argument or a missing item, 6 for the
 * wrong state and 203 for a whiteboard that is not ready.
 */
public interface MtgWhiteBoardKit {
    /**
     * Returns 6 when no canvas has been bound to a whiteboard yet.
     */
    int setActive();

    /**
     * 向当前批注画布传递触摸事件
     * @param canvasView 画布
     * @param event 触摸事件
     */
    boolean setTouchEvent(ViewGroup canvasView, MotionEvent event);

    /**
     * 设置事件回调对象
     */
    int setEventHandler(IMtgWBEvHandler eventHandler);

    /**
     * 获取当前白板张数
     *
     * @return 白板张数。返回203表示白板未就绪
     */
    int getWhiteboardCount();

    /**
     * 获取指定下标的白板的id
     *
     * @return 白板id，返回203表示白板未就绪，返回3表示下标越界
     */
    long getWhiteboardIdByIdx(int idx);

    /**
     * 创建一个远程白板
     *
     * @param title 根据不同的业务，自定义title
     */
    long addWhiteboard(String title, boolean canClear);

    /**
     * 删除一个远程白板
     *
     * @param wbId  白板id
     */
    int removeWhiteboard(long wbId);

    /**
     * 添加一个批注画布
     *
     * @param canvasView 画布
     * @return 0表示成功，3表示画布错误
     */
    int addCanvas(ViewGroup canvasView);

    /**
     * 删除一个批注画布
     *
     * @param canvasView 画布
     * @return 0表示成功，3表示画布不存在
     */
    int removeCanvas(ViewGroup canvasView);

    /**
     * Binds a canvas to page 1 of the given whiteboard and makes that canvas the active one.
     */
    int setCanvasWhiteborad(ViewGroup canvasView, long wbId, String vid);

    /**
     * Raises or lowers the canvas in the z-order; the result is 6 if the view rejects the change.
     */
    int setZOrderCanvas(ViewGroup canvasView, boolean onTop);

    SccAnnotationKit annotationInstance(ViewGroup canvasView);

    int setMtgSyncInfo(MtgSyncInfo info);
}
