/*
 * Declares native whiteboard calls: sync info, adding and removing whiteboards by long id,
 * attaching canvases and binding a canvas to a whiteboard. getWhiteboardCount and
 * getWhiteboardIdByIdx let Java read ids by index without keeping its own list, as the class holds
 * no state.
 */
package tb.mtgengine.mtg.bridge;

import tb.mtgengine.mtg.core.wb.IMtgWBEvHandlerJNI;
import tb.mtgengine.mtg.sync.MtgSyncInfo;

public class MtgWBBridge {

    public native int setEventHandler(IMtgWBEvHandlerJNI handler);

    //设置同步信息
    public final native int setMtgSyncInfo(MtgSyncInfo syncInfo);

    //添加白板帧
    public final native long addWhiteboard(String name, boolean clear);

    //删除白板帧
    public final native int removeWhiteboard(long wbId);
    
    //设置Canvas
    public final native int addCanvas(long canvasId);

    //删除Canvas
    public final native int removeCanvas(long canvasId);
    
    ///设置Canvas所使用的白板
    public final native int setCanvasWhiteboard(long canvasId, long whiteboardId, String wbname);

    //获取白板帧数量
    public final native int getWhiteboardCount();

    //按索引获取白板Id
    public final native long getWhiteboardIdByIdx(int idx);
}
